/*
 * Process-wide singleton that records the Application handed to init and the current AuthCallback;
 * every accessor is synchronized on the instance, so threads see consistent values.
 */
package platform.core.app.auth;

import android.app.Application;

import platform.core.app.auth.callback.AuthCallback;

/**
 * The framework's sign-in state holder, started with the Application. The sign-in itself is the
 * auth module's (app.auth.AuthManager).
 */
public final class AuthManager {

    private static final AuthManager INSTANCE = new AuthManager();

    private Application application;
    private AuthCallback callback;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }

    public synchronized boolean isInitialized() {
        // True only once init has stored a non-null Application; calling init with null sets it
        // back to false.
        return application != null;
    }

    /** The callback the identity SDK's result receiver answers (ZaltalorAuthReceiver). */
    public synchronized AuthCallback getCallback() {
        return callback;
    }

    public synchronized void setCallback(AuthCallback callback) {
        // Only one callback is held: setting a new one replaces the previous, and null clears it.
        this.callback = callback;
    }
}
