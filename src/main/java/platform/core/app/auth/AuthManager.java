package platform.core.app.auth;

import android.app.Application;

/**
 * The framework's sign-in state holder, started with the Application. The sign-in itself is the
 * auth module's (app.auth.AuthManager).
 */
public final class AuthManager {

    private static final AuthManager INSTANCE = new AuthManager();

    private Application application;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }

    public synchronized boolean isInitialized() {
        return application != null;
    }
}
