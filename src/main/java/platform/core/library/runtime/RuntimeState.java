/*
 * Singleton holding the readiness flag and process mode in volatile fields, so any thread reads
 * the latest values without locking.
 */
package platform.core.library.runtime;

/**
 * The state of this start: ready once the launch step has run, and the mode the process runs
 * in (the main process, or one of the app's other processes).
 */
public final class RuntimeState {

    public static final int MODE_UNKNOWN = 0;
    public static final int MODE_MAIN = 1;
    public static final int MODE_SUB_PROCESS = 2;

    private static final RuntimeState INSTANCE = new RuntimeState();

    private volatile boolean ready;
    private volatile int mode = MODE_UNKNOWN;

    private RuntimeState() {
    }

    public static RuntimeState getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return ready;
    }

    public int getMode() {
        return mode;
    }

    public void markReady(int mode) {
        // mode is written before ready, so a reader that sees ready true also sees the mode passed
        // in, since volatile writes keep their order.
        this.mode = mode;
        this.ready = true;
    }
}
