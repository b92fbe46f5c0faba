/*
 * Holds one eagerly created dispatcher whose callback executor passes every task to
 * MainThreadExecutor.execute; getCallbackExecutor returns that same executor on every call.
 */
package app.core.lib.network.http;

import java.util.concurrent.Executor;

import app.common.thread.MainThreadExecutor;

/**
 * The network layer's dispatcher: request callbacks (progress and results) are handed to its
 * callback executor, which runs them on the main thread.
 */
public final class HttpDispatcher {

    private static final HttpDispatcher INSTANCE = new HttpDispatcher();

    private final Executor callbackExecutor = MainThreadExecutor::execute;

    private HttpDispatcher() {
    }

    public static HttpDispatcher getInstance() {
        return INSTANCE;
    }

    public Executor getCallbackExecutor() {
        return callbackExecutor;
    }
}
