/*
 * Executor that runs every task on the Android main thread by posting it to a Handler bound to the
 * main Looper. The one shared instance is reached through getInstance and its holder class.
 */
package com.tencent.smtt.bridge.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 在主线程中执行任务的线程池
 */
public class MainThreadExecutor implements Executor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 获取单例实例
     */
    public static MainThreadExecutor getInstance() {
        return MainThreadHolder.getInstance();
    }

    @Override
    public final void execute(Runnable command) {
        // Posting queues the task even when called from the main thread, so it runs after the
        // current message, in post order.
        handler.post(command);
    }

    public static class MainThreadHolder {

        private static final MainThreadExecutor instance = new MainThreadExecutor();

        /**
         * 获取单例实例
         */
        public static MainThreadExecutor getInstance() {
            return instance;
        }

    }

}
