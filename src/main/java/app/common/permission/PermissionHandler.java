package app.common.permission;

import android.app.Activity;

import java.util.List;

import app.core.common.permission.PermissionListener;

/**
 * Hook around a permission request: asking, and handing on the granted and denied answers.
 */
public interface PermissionHandler {

    void requestPermissions(Activity activity, PermissionListener callback, List<String> permissionsList);

    void grantedPermissions(Activity activity, PermissionListener callback, List<String> permissionsList, boolean isAll);

    void deniedPermissions(Activity activity, PermissionListener callback, List<String> permissionsList, boolean isAll);
}
