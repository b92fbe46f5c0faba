/*
 * Adapts Retrofit's asynchronous enqueue to RequestCallback. A 2xx response passes its body to
 * onSuccess. Any other HTTP status passes the code, the message and the Response to onFailure. A
 * transport or conversion failure passes -1 and the Throwable.
 */
package lib.app.core.common.network;

import lib.app.base.callback.RequestCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a Retrofit call in the background and hands its body (an HTTP success) or its failure to
 * the callback.
 */
public final class RequestExecutor {

    private RequestExecutor() {
    }

    public static <T> void execute(Call<T> call, RequestCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(response.code(), response.message(), response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // -1 cannot clash with an HTTP status code, so it marks a call that got no
                // response; getMessage may be null.
                callback.onFailure(-1, t.getMessage(), t);
            }
        });
    }
}
