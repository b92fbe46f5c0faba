package app.core.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.List;

import app.common.utils.AppInfo;

/**
 * Checks of runtime permissions against the application, and the default denial handling the
 * listeners hand on to.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean isGranted(String... permissions) {
        return isGranted(AppInfo.get(), permissions);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The default denial: nothing more is done than what the listener's own onDenied does.
     */
    public static void onDenied(PermissionListener listener, List<String> permissions, boolean never) {
    }

    public static void handleDenied(PermissionListener listener, List<String> permissions, boolean never) {
        onDenied(listener, permissions, never);
    }
}
