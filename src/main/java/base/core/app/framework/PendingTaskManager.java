/*
 * Keeps runnables in one shared list; dispatchPending runs them all and resetPending empties the
 * list, so callers clear after dispatching to avoid a second run.
 */
package base.core.app.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Work kept until the home screen is shown (e.g. a page to open once the app has started): the
 * home runs it when it resumes, then clears it.
 */
public final class PendingTaskManager {

    private static final PendingTaskManager INSTANCE = new PendingTaskManager();

    private final List<Runnable> pending = new ArrayList<>();

    private PendingTaskManager() {
    }

    public static PendingTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the kept tasks in the order they were added; they stay kept until resetPending.
     */
    public void dispatchPending() {
        List<Runnable> tasks;
        synchronized (this) {
            // The tasks are run from a copy, outside the lock, so a task that calls resetPending
            // does not disturb the loop and other threads are not blocked while tasks run.
            tasks = new ArrayList<>(pending);
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public synchronized void resetPending() {
        pending.clear();
    }
}
