/*
 * Subclasses must implement onFailure and override either onResponse or onSuccess to see answers.
 */
package cn.zaltalor.sdk.wiiauth.net.callback;

import okhttp3.Call;

/**
 * The answer of one ApiClient request, on the main thread: onResponse gets the parsed body, the raw
 * body and the server's code (0 is success) and hands them to onSuccess unless overridden;
 * onFailure gets a failed transport or an unreadable answer.
 */
public abstract class ResponseCallback<T> {

    /**
     * Overriding this without calling super skips onSuccess. The code is passed on as read and not
     * checked here.
     */
    public void onResponse(T response, String rawData, int code) {
        onSuccess(response, rawData, code);
    }

    /**
     * Does nothing by default, so an answer is dropped silently unless one of the two methods is
     * overridden.
     */
    public void onSuccess(T response, String rawData, int code) {
    }

    public abstract void onFailure(Call call, Exception e);
}
