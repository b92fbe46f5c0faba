/*
 * Lazily creates one shared TaskExecutor holding one single-thread ExecutorService. Every task
 * passed to execute or runAsync runs one at a time, in submission order, on that same background
 * thread. runDelayed posts to the main thread instead.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public static TaskExecutor instance;
    public ExecutorService executor;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                     // Created under the class lock, so concurrent first calls share one executor.
                     executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return this.executor;
    }

    /** Runs the task on the shared worker thread. */
    public static void execute(Runnable task) {
        getInstance().getExecutor().execute(task);
    }

    public static void runAsync(Runnable task) {
        execute(task);
    }

    /** Runs the task on the main thread after the delay. */
    public static void runDelayed(long delayMillis, Runnable task) {
        // A new Handler is made for each call, and no handle is kept to cancel the posted task.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
