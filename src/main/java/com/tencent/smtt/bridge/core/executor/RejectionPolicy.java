/*
 * Rejection handler for ThreadPoolExecutor. It either throws a RejectedExecutionException naming
 * the task and the pool, or, when built with false, drops the rejected task with no signal.
 */
package com.tencent.smtt.bridge.core.executor;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class RejectionPolicy implements RejectedExecutionHandler {

    private final boolean throwOnReject;

    public RejectionPolicy(boolean throwOnReject) {
        this.throwOnReject = throwOnReject;
    }

    @Override
    public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
        // The message is built before the flag is checked, so it is computed even when the task is
        // dropped.
        final String message = "Task " + r.toString() + " rejected from " + executor.toString();
        if (throwOnReject) {
            throw new RejectedExecutionException(message);
        }
    }

}
