/*
 * RequestExecutor calls exactly one method per request; whoThrow holds the failed Response or
 * Throwable.
 */
package lib.app.base.callback;

/**
 * The answer to a request run by RequestExecutor: the response body, or the failure with its code,
 * message and the object that failed.
 */
public interface RequestCallback<T> {

    void onSuccess(T repData);

    void onFailure(int errCode, String errMsg, Object whoThrow);
}
