/*
 * Single-method generic callback; T is the type of the delivered result.
 */
package cn.zaltalor.sdk.wiiauth.callback;

/**
 * A page hands its result (the entered auth code) to the screen.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
