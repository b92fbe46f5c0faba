/*
 * Singleton that keeps the hub's Application and options. prepare records only the Application,
 * while init also stores the options and marks the hub initialized, so callers can tell an early
 * prepare from a full start.
 */
package platform.core.app.hub;

import android.app.Application;

/**
 * The service hub: prepared early in initSdks, initialised once the other parts are up, and told
 * the runtime mode after the launch step.
 */
public final class ServiceHub {

    private static final ServiceHub INSTANCE = new ServiceHub();
    /**
     * Static and volatile, so the runtime mode is shared by all callers without locking; it reads
     * 0 until setMode runs.
     */
    private static volatile int mode;

    private Application application;
    private HubOptions options;
    private boolean initialized;

    private ServiceHub() {
    }

    public static ServiceHub getInstance() {
        return INSTANCE;
    }

    public static void setMode(int runtimeMode) {
        mode = runtimeMode;
    }

    public static int getMode() {
        return mode;
    }

    public synchronized void prepare(Application application) {
        this.application = application;
    }

    public synchronized void init(Application application, HubOptions options) {
        this.application = application;
        this.options = options;
        this.initialized = true;
    }

    /**
     * Only init sets this to true; prepare alone leaves it false.
     */
    public synchronized boolean isInitialized() {
        return initialized;
    }
}
