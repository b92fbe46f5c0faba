/*
 * Callback base for a network request: onResult for a finished call, and onFailure with the OkHttp
 * Call and the exception.
 */
package app.net.api.handler;

import okhttp3.Call;

/**
 * The identity SDK's request callback: onResult with the parsed response, the raw text and the
 * result code; onFailure when the request did not complete.
 */
public abstract class ResponseHandler<T> {

    public abstract void onResult(T data, String raw, int code);

    public abstract void onFailure(Call call, Exception e);
}
