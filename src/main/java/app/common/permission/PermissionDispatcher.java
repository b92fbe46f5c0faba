/*
 * Requests runtime permissions and reports the outcome in one place, dispatch. request either
 * answers at once or adds a RequestFragment without a view that asks the system; the fragment's
 * result callback removes it and calls dispatch. dispatch ignores the system's result arrays and
 * checks each permission again. It then routes the split lists through the PermissionRequest
 * interceptor when one is set, or straight to the listener otherwise.
 */
package app.common.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.common.permission.PermissionHelper;
import app.core.common.permission.PermissionListener;
import app.core.library.permission.PermissionRequest;

/**
 * Asks the system for permissions through a headless fragment and hands the answer to the
 * request's handler (denied first, then granted, as the handler expects).
 */
public final class PermissionDispatcher {

    static final String TAG = "PermissionDispatcher";
    /**
     * Matched in onRequestPermissionsResult, so results for other request codes delivered to this
     * fragment are ignored.
     */
    private static final int REQUEST_CODE = 0x5E1;

    private PermissionDispatcher() {
    }

    public static void request(Activity activity, List<String> permissions, PermissionListener callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(activity instanceof FragmentActivity)
                || PermissionHelper.isGranted(activity, permissions.toArray(new String[0]))) {
            // Nothing to ask (or nowhere to ask from): answer with the current state.
            dispatch(activity, permissions, callback);
            return;
        }
        // The fragment keeps the list and listener in plain fields; commitAllowingStateLoss lets
        // the request start even after the activity has saved its state.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Splits the permissions by their current state and answers the listener through the handler.
     */
    static void dispatch(Activity activity, List<String> permissions, PermissionListener callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionHelper.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // When an interceptor is set, it receives every answer together with the listener, and the
        // listener is not called here.
        PermissionHandler handler = PermissionRequest.getInterceptor();
        // All granted: one granted call with true. Example: CAMERA and RECORD_AUDIO both held give
        // granted [both] with true.
        if (denied.isEmpty()) {
            if (handler != null) {
                handler.grantedPermissions(activity, callback, granted, true);
            } else {
                callback.onGranted(granted, true);
            }
            return;
        }
        // shouldShowRequestPermissionRationale is false after a refusal with "don't ask again" and
        // also for a permission never asked, so never can be true on the immediate path from
        // request. One such permission sets never for the whole denied list.
        boolean never = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : denied) {
                never |= !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        // Denied is reported before granted, so a partial result makes two calls, and the granted
        // one carries false.
        if (handler != null) {
            handler.deniedPermissions(activity, callback, denied, never);
        } else {
            callback.onDenied(denied, never);
        }
        if (!granted.isEmpty()) {
            if (handler != null) {
                handler.grantedPermissions(activity, callback, granted, false);
            } else {
                callback.onGranted(granted, false);
            }
        }
    }

    public static final class RequestFragment extends Fragment {
        List<String> permissions;
        PermissionListener callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Fields are not saved, so a fragment the system recreates has no permissions and
            // removes itself without asking.
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || permissions == null) return;
            Activity activity = getActivity();
            List<String> asked = permissions;
            PermissionListener listener = callback;
            // Cleared before removal and dispatch, so a repeated delivery stops at the check above
            // and the listener is answered once.
            permissions = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Once the fragment is detached there is no activity, and the listener gets no answer.
            if (activity != null) dispatch(activity, asked, listener);
        }
    }
}
