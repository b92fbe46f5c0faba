package app.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one "application info" helper (imported under many package names; they all point
 * here): the Application, its package/version, debug flag, the activity stack and the
 * foreground state. {@link #init(Application)} is called by the start (AppContextHolder); until
 * then the Application is taken from the running process.
 */
public final class AppInfo {

    private static Application application;
    private static final List<Activity> ACTIVITIES = new CopyOnWriteArrayList<>();
    private static final List<Application.ActivityLifecycleCallbacks> LISTENERS = new CopyOnWriteArrayList<>();
    private static int startedCount;

    private AppInfo() {
    }

    public static synchronized void init(Application app) {
        if (application == app && app != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Tracker());
    }

    @SuppressLint("PrivateApi")
    public static Application get() {
        if (application == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    init(app);
                }
            } catch (Exception ignored) {
                // no running application
            }
        }
        return application;
    }

    public static String getAppId() {
        return get().getPackageName();
    }

    public static String getAppName() {
        Application app = get();
        return String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
    }

    public static String getName() {
        return getAppName();
    }

    public static String appName() {
        return getAppName();
    }

    public static android.graphics.drawable.Drawable appIcon() {
        return get().getApplicationInfo().loadIcon(get().getPackageManager());
    }

    public static PackageInfo packageInfo(String packageName) {
        try {
            return get().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String versionName() {
        PackageInfo info = packageInfo(get().getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int versionCode() {
        PackageInfo info = packageInfo(get().getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName() {
        return versionName();
    }

    public static String getVersionName() {
        return versionName();
    }

    public static String getAppVersion() {
        return versionName();
    }

    public static String getVersion() {
        return versionName();
    }

    public static boolean isDebug() {
        return (get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isTestEnv() {
        return isDebug();
    }

    public static boolean isAppForeground() {
        return startedCount > 0;
    }

    public static void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", get().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        get().startActivity(intent);
    }

    /** Finishes every open activity and ends the process. */
    public static void exitApp() {
        for (Activity activity : ACTIVITIES) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /** The app's signature check failed: the app does not go on running. */
    public static void onSignatureInvalid() {
        exitApp();
    }

    public static void addActivityLifecycleListener(Application.ActivityLifecycleCallbacks listener) {
        get();
        LISTENERS.add(listener);
    }

    public static void removeActivityLifecycleListener(Application.ActivityLifecycleCallbacks listener) {
        LISTENERS.remove(listener);
    }

    /** Open activities, oldest first. */
    public static List<Activity> activities() {
        get();
        return new ArrayList<>(ACTIVITIES);
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ACTIVITIES.add(activity);
            for (Application.ActivityLifecycleCallbacks l : LISTENERS) l.onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            for (Application.ActivityLifecycleCallbacks l : LISTENERS) l.onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // keeps the resumed one on top of the stack
            if (ACTIVITIES.remove(activity)) {
                ACTIVITIES.add(activity);
            }
            for (Application.ActivityLifecycleCallbacks l : LISTENERS) l.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (Application.ActivityLifecycleCallbacks l : LISTENERS) l.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount = Math.max(0, startedCount - 1);
            for (Application.ActivityLifecycleCallbacks l : LISTENERS) l.onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (Application.ActivityLifecycleCallbacks l : LISTENERS) l.onActivitySaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ACTIVITIES.remove(activity);
            for (Application.ActivityLifecycleCallbacks l : LISTENERS) l.onActivityDestroyed(activity);
        }
    }
}
