/*
 * Generic callback for a push query result: a success flag and the value.
 */
package app.kit.core.push.callback;

/**
 * Answer of a push query: whether it succeeded, and the value (null on failure).
 */
public interface ResultCallback<T> {
    void onResult(boolean success, T data);
}
