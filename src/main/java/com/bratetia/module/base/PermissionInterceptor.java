/*
 * Permission handler that remembers denied permissions in the key-value store under the prefix
 * permission_ plus the permission name. Before a request, a remembered permission that is still
 * not granted skips the system prompt and shows the settings dialog instead; remembered ones now
 * granted are dropped from the store. After a grant, or a cancel in the dialog, checkLocalCache
 * rewrites each entry from the current grant state before the listener is told.
 */
package com.bratetia.module.base;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.bratetia.library.uikit.dialog.DGDialogFragment;

import app.common.permission.PermissionDispatcher;
import app.common.permission.PermissionHandler;
import app.core.common.permission.PermissionListener;
import data.storage.KvStore;
import app.common.utils.AppInfo;
import app.core.common.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class PermissionInterceptor implements PermissionHandler {

    private static final String TAG_PERMISSION = "permission_";

    @Override
    public void requestPermissions(Activity activity, PermissionListener callback,
                                   List<String> permissionsList) {
        // The first remembered, still-denied permission ends the loop and sends the whole list to
        // deniedPermissions with isAll true. Permissions without an entry are not checked here.
        for (String permission : permissionsList) {
            if (KvStore.INSTANCE.getStore().contains(getPermissionKey(permission))) {
                if (PermissionHelper.isGranted(permission)) {
                    KvStore.INSTANCE.getStore().remove(getPermissionKey(permission));
                } else {
                    KvStore.INSTANCE.getStore().putBoolean(getPermissionKey(permission), false);
                    deniedPermissions(activity, callback, permissionsList, true);
                    return;
                }
            }
        }
        // Reached only when no remembered permission is still denied; a copy of the list is
        // passed.
        PermissionDispatcher.request(activity, new ArrayList<>(permissionsList), callback);
    }

    @Override
    public void grantedPermissions(Activity activity, PermissionListener callback,
                                   List<String> permissionsList, boolean isAll) {
        checkLocalCache(permissionsList);
        callback.onGranted(permissionsList, isAll);
    }

    @Override
    public void deniedPermissions(Activity activity,
                                  PermissionListener callback,
                                  final List<String> permissionsList,
                                  final boolean isAll) {
        // The listener hears onDenied only from the negative button. The positive button opens app
        // settings and calls neither listener method.
        DGDialogFragment.create()
                .setContent(activity.getResources().getString(R.string.common_permission_title_format,
                        AppInfo.getAppName()))
                .setAutoDismiss(true)
                .setNegativeButton(R.string.common_permission_cancel,
                        ContextCompat.getColor(activity, R.color.colorGray), (which, view, dialogFragment) -> {
                            checkLocalCache(permissionsList);
                            callback.onDenied(permissionsList, isAll);
                        })
                .setPositiveButton(R.string.common_permission_setting,
                        (which, view, dialogFragment) -> AppInfo.openAppSettings())
                .build()
                .showDialog(activity, "showDeniedPermissions");
    }


    /**
     * Stores false for each permission not granted and removes the key for each granted one, so
     * the presence of a key is the denied marker that requestPermissions checks.
     */
    private void checkLocalCache(List<String> permissionsList) {
        for (String permission : permissionsList) {
            if(!PermissionHelper.isGranted(permission)){
                KvStore.INSTANCE.getStore().putBoolean(getPermissionKey(permission), false);
            }else{
                KvStore.INSTANCE.getStore().remove(getPermissionKey(permission));
            }
        }
    }

    /**
     * For example, a permission string P becomes the key permission_P.
     */
    private String getPermissionKey(String permission){
        return TAG_PERMISSION + permission;
    }

}
