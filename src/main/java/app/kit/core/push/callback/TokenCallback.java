/*
 * Callback for an alias query: the alias on success, the action code on failure.
 */
package app.kit.core.push.callback;

/**
 * Waits for the answer of an alias query.
 */
public interface TokenCallback {
    void onSuccess(String data);

    void onFailure(int code);
}
