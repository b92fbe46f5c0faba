/*
 * Process-wide holder of the Application: init stores it and also passes it to AppInfo.init, the
 * source AssetReader takes its assets from through AppInfo.get(). getApplication returns null
 * until init has run.
 */
package platform.core.library.startup;

import android.app.Application;

import app.common.utils.AppInfo;

/**
 * Holds the Application from attachBaseContext on, for the helpers that need a context.
 */
public final class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Application application;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        AppInfo.init(application);
    }

    public Application getApplication() {
        return application;
    }
}
