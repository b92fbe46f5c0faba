/*
 * Static helpers that hand tasks to MainThreadExecutor; the two immediate methods behave alike, as
 * do the two delayed ones, differing only in name.
 */
package platform.core.base.thread;

import app.common.thread.MainThreadExecutor;

/**
 * The app's one ThreadUtils (imported under several package names; they all point here):
 * runs tasks on the UI thread, through {@link MainThreadExecutor}.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable task) {
        MainThreadExecutor.execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        MainThreadExecutor.execute(task);
    }

    /**
     * The delay comes before the task in the argument list, matching
     * MainThreadExecutor.postDelayed.
     */
    public static void postDelayed(long delayMillis, Runnable task) {
        MainThreadExecutor.postDelayed(delayMillis, task);
    }

    public static void runOnUiThreadDelayed(long delayMillis, Runnable task) {
        MainThreadExecutor.postDelayed(delayMillis, task);
    }
}
