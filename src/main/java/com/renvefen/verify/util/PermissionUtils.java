/*
 * Static helpers that check, request and classify Android runtime permissions. There are two
 * paths. In the first, the ActivityCompat-based methods start the request, and the caller passes
 * the result on to onRequestPermissionResult or onRequestMorePermissionsResult. In the second,
 * requestPermission(FragmentActivity or Fragment, ..., callback) attaches a PermissionFragment
 * tagged "permission" that delivers the result itself. A denial is split using
 * shouldShowRequestPermissionRationale: true means the user can still be asked, and false on a
 * denied permission is treated as "don't ask again". Methods that cast Context to Activity need an
 * Activity, or they throw ClassCastException.
 */
package com.renvefen.verify.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvefen.verify.ui.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static final int REQUEST_CODE_VOICE = 2;
    public static final int REQUEST_CODE_CAMERA = 1;


    /**
     * 检查是否有权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // Returns true only for PERMISSION_GRANTED. Any other status counts as missing.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 请求权限
     */
    public static void requestPermission(Context context, String permission, int requestCode) {
        // The Context must be an Activity. The result arrives in that activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    public static void requestPermission(Fragment fragment, String permission, int requestCode) {
        // Below API 23, permissions are granted at install time, so nothing is requested and no
        // callback follows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        } else {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * 检查权限，没权限再请求
     */
    public static void checkAndRequestPermission(Context context, String permission, int requestCode) {
        if (!checkPermission(context, permission)) {
            PermissionUtils.requestPermission(context, permission, requestCode);
        }
    }

    /**
     * successCallBack runs only when the permission is already held. Otherwise the answer goes
     * only to the activity's onRequestPermissionsResult.
     */
    public static void checkAndRequestPermission(Activity activity, String permission, int requestCode, PermissionRequestSuccessCallBack successCallBack) {
        if (checkPermission(activity, permission)) {
            successCallBack.onHasPermission();
        } else {
            PermissionUtils.requestPermission(activity, permission, requestCode);
        }
    }

    public static void checkAndRequestPermission(Fragment context, String permission, int requestCode,
                                                 PermissionRequestSuccessCallBack successCallBack) {
        // The check uses the fragment's host activity, so the fragment must be attached.
        if (checkPermission(context.getActivity(), permission)) {
            successCallBack.onHasPermission();
        } else {
            PermissionUtils.requestPermission(context, permission, requestCode);
        }
    }

    /**
     * 权限请求返回是否有权限
     */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        // Only the first result is examined. An empty array, as from a cancelled request, counts
        // as not granted.
        return (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 判断用户是否勾选不再提示
     */
    public static boolean judgePermission(Context context, String permission) {

        // Returns true when the system would show a rationale, that is, the permission was denied
        // before but can still be asked for. It returns false both when it was never asked and
        // when "don't ask again" is set.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)
                context, permission)) {
            return true;
        }

        return false;
    }

    /**
     * 获取拒绝权限
     */
    public static List<String> checkMorePermissions(Context context, String[] permissions) {
        // Keeps the input order. The list is empty when every permission is held.
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!checkPermission(context, permissions[i])) {
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions;
    }

    /**
     * 检查多个权限并请求
     */
    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode) {
        List<String> deniedPermissions = checkMorePermissions(context, permissions);
        // When everything is already held, no request is made.
        if (deniedPermissions.size() == 0) {
            return;
        }
        requestMorePermissions(context, deniedPermissions, requestCode);
    }

    /**
     * 检查多个权限并请求
     */
    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode, PermissionRequestSuccessCallBack successCallBack) {
        List<String> deniedPermissions = checkMorePermissions(context, permissions);
        if (deniedPermissions.size() == 0) {
            successCallBack.onHasPermission();
        } else {
            requestMorePermissions(context, deniedPermissions, requestCode);
        }
    }

    public static void requestMorePermissions(Context context, List list, int requestCode) {
        // Copies the raw list into a String array of the same size before requesting.
        requestMorePermissions(context, (String[]) list.toArray(new String[list.size()]), requestCode);
    }

    public static void requestMorePermissions(Context context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }


    /**
     * 检查多个权限是否有不在允许范围
     */
    public static void checkMorePermissions(Context context, String[] permissions, PermissionCheckCallBack
            checkCallBack) {
        // The callback receives only the denied names. The full input array is passed only when
        // nothing is denied.
        List<String> deniedPermissions = checkMorePermissions(context, permissions);
        if (deniedPermissions.size() == 0) {
            //都有权限
            checkCallBack.onHasPermission(permissions);
            return;
        }
        // 只有全部被拒权限都不再提示时才算不再提示
        boolean isNotTip = true;
        for (int i = 0; i < deniedPermissions.size(); i++) {
            if (judgePermission(context, deniedPermissions.get(i))) {
                isNotTip = false;
                break;
            }
        }
        String[] denied = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        if (isNotTip) {
            checkCallBack.onUserHasAlreadyTurnedDownAndDontAsk(denied);
        } else {
            checkCallBack.onUserHasAlreadyTurnedDown(denied);
        }
    }

    /**
     * 检查单个权限是否允许
     */
    public static void checkPermission(Context context, String permission, PermissionCheckCallBack
            checkCallBack) {
        // The order matters. Granted is checked first, so a false rationale here can only mean a
        // permission that is denied.
        if (checkPermission(context, permission)) {
            checkCallBack.onHasPermission();
        } else if (judgePermission(context, permission)) {
            checkCallBack.onUserHasAlreadyTurnedDown(permission);
        } else {
            checkCallBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
        }
    }


    /**
     * 多权限请求处理
     */
    public static void onRequestMorePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack
            checkCallBack) {
        // Rechecks the current status instead of reading grantResults.
        List<String> deniedPermissions = checkMorePermissions(context, permissions);
        if (deniedPermissions.size() == 0) {
            //都有权限
            checkCallBack.onHasPermission();
        } else {
            // Unlike the checkMorePermissions callback variant, one denied permission without a
            // rationale is enough to choose the "don't ask" branch. Both branches pass the whole
            // permissions array, not just the denied names.
            boolean isNotTip = false;
            for (int i = 0; i < deniedPermissions.size(); i++) {
                if (!judgePermission(context, deniedPermissions.get(i))) {
                    isNotTip = true;
                    break;
                }
            }
            if (isNotTip) {
                checkCallBack.onUserHasAlreadyTurnedDownAndDontAsk(permissions);
            } else {
                checkCallBack.onUserHasAlreadyTurnedDown(permissions);
            }
        }
    }

    /**
     * 单权限请求处理
     */
    public static void onRequestPermissionResult(Context context, String permission, int[] grantResults, PermissionCheckCallBack
            checkCallBack) {
        // Uses the delivered grantResults, then asks about the rationale only when the permission
        // was refused.
        if (isPermissionRequestSuccess(grantResults)) {
            checkCallBack.onHasPermission();
        } else if (judgePermission(context, permission)) {
            checkCallBack.onUserHasAlreadyTurnedDown(permission);
        } else {
            checkCallBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
        }
    }

    /**
     * 跳转设置
     */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent();

        // FLAG_ACTIVITY_NEW_TASK lets the call work from a non-Activity context such as an
        // Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // A "package:" URI with this app's name opens the system details page for this app.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));

        context.startActivity(intent);
    }

    /**
     * Varargs let callers pass no names, one name or many. Some paths call onHasPermission() with
     * no arguments.
     */
    public interface PermissionCheckCallBack {
        void onHasPermission(String... permission);

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }


    /**
     * 请求权限
     */
    public static void requestPermission(FragmentActivity fragmentActivity,
                                         int requestCode, String[] permissions, String message, PermissionCheckCallBack checkCallBack) {
        List<String> hasPermission = new ArrayList<>();
        List<String> noPermission = new ArrayList<>();
        // Splits the request by current status. Held names are reported right away, before any
        // dialog appears.
        for (String permission : permissions) {
            if (checkPermission(fragmentActivity, permission)) {
                hasPermission.add(permission);
            } else {
                noPermission.add(permission);
            }
        }
        if (hasPermission.size() > 0) {
            String[] noPermissionList = new String[hasPermission.size()];
            for (int i = 0; i < hasPermission.size(); i++) {
                noPermissionList[i] = (hasPermission.get(i));
            }
            checkCallBack.onHasPermission(noPermissionList);
        }
        // The fragment is attached only when at least one permission is missing.
        if (noPermission.size() == 0) {   //是请求的权限都有
            return;
        }

        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Any earlier request fragment with the same tag is removed in the same transaction, so a
        // manager holds at most one.
        PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag("permission");
        if (permissionFragment != null) {
            ft.remove(permissionFragment);
        }

        // The fragment gets the full permissions array, so names already reported above are
        // requested again and can be reported again through onHasPermission.
        PermissionFragment requestFragment = PermissionFragment.newInstance(permissions, requestCode, message);
        requestFragment.setPermissionCallBack(checkCallBack);
        ft.add(requestFragment, "permission");
        // Plain commit throws IllegalStateException after the activity has saved its state, so
        // this must run while the activity is active.
        ft.commit();
    }

    public static void requestPermission(Fragment fragment,
                                         int requestCode, String[] permissions, String message, PermissionCheckCallBack checkCallBack) {
        List<String> hasPermission = new ArrayList<>();
        List<String> noPermission = new ArrayList<>();
        for (String permission : permissions) {
            if (checkPermission(fragment.getActivity(), permission)) {
                hasPermission.add(permission);
            } else {
                noPermission.add(permission);
            }
        }
        if (hasPermission.size() > 0) {
            String[] noPermissionList = new String[hasPermission.size()];
            for (int i = 0; i < hasPermission.size(); i++) {
                noPermissionList[i] = (hasPermission.get(i));
            }
            checkCallBack.onHasPermission(noPermissionList);
        }
        if (noPermission.size() == 0) {   //是请求的权限都有
            return;
        }

        // The child fragment manager ties the request fragment to this fragment's lifecycle
        // instead of the activity's.
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag("permission");
        if (permissionFragment != null) {
            ft.remove(permissionFragment);
        }
        PermissionFragment requestFragment = PermissionFragment.newInstance(permissions, requestCode, message);
        requestFragment.setPermissionCallBack(checkCallBack);
        ft.add(requestFragment, "permission");
        ft.commit();
    }

}
