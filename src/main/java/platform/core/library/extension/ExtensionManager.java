/*
 * Eager singleton whose init only stores the Application under the instance lock; a later call
 * replaces the stored value.
 */
package platform.core.library.extension;

import android.app.Application;

/**
 * The framework's extension point; the app registers no extensions.
 */
public final class ExtensionManager {

    private static final ExtensionManager INSTANCE = new ExtensionManager();

    private Application application;

    private ExtensionManager() {
    }

    public static ExtensionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }
}
