/*
 * Finds the current process name once and caches it in a static field. isMainProcess compares it
 * with the package name, and getProcessSuffix takes the text after the first colon. The cache is
 * never reset, so every later call in the process returns the first result.
 */
package common.util;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import app.common.utils.AppInfo;

/**
 * The app's one process helper (imported under several package names; they all point here):
 * the current process name and whether it is the main (package-named) process.
 */
public final class ProcessConfig {

    private static String processName;

    private ProcessConfig() {
    }

    public static String getCurrentProcessName() {
        // There is no lock: concurrent first calls may each compute the name, but they compute the
        // same value and the last write wins.
        if (processName == null) {
            String name = null;
            // Application.getProcessName exists only from API 28 (P); below that, name stays null
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            }
            // When no name was found, or it was empty, the package name is used, which is the main
            // process's name.
            if (TextUtils.isEmpty(name)) {
                name = AppInfo.get().getPackageName();
            }
            processName = name;
        }
        return processName;
    }

    public static boolean isMainProcess() {
        return TextUtils.equals(getCurrentProcessName(), AppInfo.get().getPackageName());
    }

    /** The part of the process name after "package:" (the whole name when it has none). */
    public static String getProcessSuffix() {
        String name = getCurrentProcessName();
        // For example, "app.pkg:remote" gives "remote", while "app.pkg" has no colon and is
        // returned whole.
        int index = name.indexOf(':');
        return index >= 0 ? name.substring(index + 1) : name;
    }

    /**
     * Another name for getProcessSuffix, with the same result.
     */
    public static String processSuffix() {
        return getProcessSuffix();
    }
}
