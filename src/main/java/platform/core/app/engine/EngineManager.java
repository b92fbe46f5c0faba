/*
 * Eager singleton that remembers the Application given to init; isStarted reports true once that
 * value is non-null, so init with null counts as not started.
 */
package platform.core.app.engine;

import android.app.Application;

/**
 * The app engine: started once, after the dispatcher is filled.
 */
public final class EngineManager {

    private static final EngineManager INSTANCE = new EngineManager();

    private Application application;

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }

    public synchronized boolean isStarted() {
        return application != null;
    }
}
