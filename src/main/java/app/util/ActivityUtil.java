/*
 * Answers activity questions from two sources. findActivity walks a context's wrapper chain, and
 * getTopActivity searches AppInfo.activities() from the end. startActivity and startMainActivity
 * build on getTopActivity and fall back to the application context from AppInfo.get() when no
 * activity is open. Several methods are plain aliases of findActivity, getTopActivity or
 * getMainActivityName.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

import app.common.utils.AppInfo;

/**
 * The app's one activity helper (imported under many package names; they all point here):
 * finds the activity behind a context, the top of the activity stack, and starts activities.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /** The activity a context belongs to (unwrapping ContextWrappers), or null. */
    public static Activity findActivity(Context context) {
        // The loop stops at the first Activity, at a context that is not a wrapper, or at a
        // wrapper whose base is itself, which would otherwise spin forever. A null context or a
        // null base gives null.
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }

    public static Activity getActivity(Context context) {
        return findActivity(context);
    }

    public static Activity getActivityByContext(Context context) {
        return findActivity(context);
    }

    public static Activity activityOf(Context context) {
        return findActivity(context);
    }

    /** The last resumed activity still open, or null. */
    public static Activity getTopActivity() {
        List<Activity> list = AppInfo.activities();
        // Walks backwards from the list's end, so the last entry that is not finishing wins; e.g.
        // [A, B finishing] gives A. An empty list gives null.
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static Activity currentActivity() {
        return getTopActivity();
    }

    public static List<Activity> getActivityList() {
        return AppInfo.activities();
    }

    public static void finishActivity(Activity activity) {
        // A null activity, or one already finishing, is ignored, so repeated calls do not finish
        // it twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Starts the intent from the top activity (or the application); false when nothing handles it. */
    public static boolean startActivity(Intent intent) {
        Activity top = getTopActivity();
        Context context = top != null ? top : AppInfo.get();
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, because it has no
        // task of its own. The flag is added to the caller's own intent object.
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Class name of the app's launcher activity (the MAIN/LAUNCHER entry of the manifest). */
    public static String getMainActivityName() {
        Context app = AppInfo.get();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> list = app.getPackageManager().queryIntentActivities(intent, 0);
        // An app without a MAIN/LAUNCHER activity gives "". With several, the first one the
        // package manager lists is taken.
        if (list == null || list.isEmpty()) {
            return "";
        }
        return list.get(0).activityInfo.name;
    }

    public static String getMainActivityClassName() {
        return getMainActivityName();
    }

    public static void startMainActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The component is set explicitly to the launcher class. The start goes through
        // startActivity, and its boolean result is not used here.
        intent.setClassName(AppInfo.get(), getMainActivityName());
        startActivity(intent);
    }

    /**
     * Called before super.onCreate of a launch screen: Android 8.0 refuses a fixed orientation on a
     * translucent screen, so there the orientation is left to the system.
     */
    public static void beforeCreate(Activity activity) {
        // Applies only on API 26 exactly; every other version keeps the orientation the manifest
        // asks for.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
