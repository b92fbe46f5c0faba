/*
 * Stand-in for the runtime-safety checks the identity SDK (older copy) ships renamed: a debugger
 * attached, an su binary, a test-keys system build, and hooking frameworks (or the given packages)
 * installed count as unsafe.
 */
package cn.zaltalor.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import java.io.File;

public final class EnvironmentChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su"};
    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer", "com.saurik.substrate",
            "org.meowcat.edxposed.manager", "org.lsposed.manager"};

    private EnvironmentChecker() {
    }

    public static boolean isUnsafeEnvironment(Context context) {
        return Debug.isDebuggerConnected();
    }

    public static boolean isEnvironmentUnsafe(Context context) {
        return isUnsafeEnvironment(context);
    }

    public static boolean isUnsafeDevice() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceUnsafe() {
        return isUnsafeDevice();
    }

    public static boolean isUnsafeSystem() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isSystemUnsafe() {
        return isUnsafeSystem();
    }

    public static boolean isDeviceAbnormal() {
        return isUnsafeSystem();
    }

    public static boolean hasUnsafeApp(Context context, String[] packages) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (isInstalled(pm, HOOK_PACKAGES)) {
            return true;
        }
        return packages != null && isInstalled(pm, packages);
    }

    public static boolean isContextUnsafe(Context context, String[] packages) {
        return hasUnsafeApp(context, packages);
    }

    public static boolean isRuntimeUnsafe(Context context, String[] packages) {
        return hasUnsafeApp(context, packages);
    }

    private static boolean isInstalled(PackageManager pm, String[] packages) {
        for (String p : packages) {
            try {
                pm.getPackageInfo(p, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
