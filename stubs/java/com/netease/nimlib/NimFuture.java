// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

/**
 * A finished call: hands its result (or failure code) to the callback when one is set.
 */
public class NimFuture<T> implements AbortableFuture<T> {

    private final int code;
    private final T result;
    private final Throwable exception;

    private NimFuture(int code, T result, Throwable exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public static <T> NimFuture<T> success(T result) {
        return new NimFuture<>(ResponseCode.RES_SUCCESS, result, null);
    }

    public static <T> NimFuture<T> failed(int code) {
        return new NimFuture<>(code, null, null);
    }

    public static <T> NimFuture<T> exception(Throwable exception) {
        return new NimFuture<>(ResponseCode.RES_EXCEPTION, null, exception);
    }

    /**
     * Calls back at once here; the SDK calls back when the request completes.
     */
    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (exception != null) {
            callback.onException(exception);
        } else if (code == ResponseCode.RES_SUCCESS) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }

    /**
     * Always false here; the SDK tries to cancel a pending request.
     */
    @Override
    public boolean abort() {
        return false;
    }
}
