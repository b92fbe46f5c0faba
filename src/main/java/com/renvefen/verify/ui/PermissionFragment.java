/*
 * A view-less fragment that asks for runtime permissions as soon as it is created, splits the
 * answers into granted and denied, reports them to a callback, and then removes itself.
 * newInstance stores the permission names, request code and message in the arguments, and
 * onCreateView reads them back and starts the request. setPermissionCallBack must be called before
 * the result arrives. The callback lives only in a field, not in the arguments.
 */
package com.renvefen.verify.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvefen.verify.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {
    /**
     * Request code, permission names and prompt text, all read from the arguments in onCreateView.
     */
    private int mPermissionCode;
    private String mPermissions[];
    private PermissionUtils.PermissionCheckCallBack permissionCallBack;
    private String message;


    /**
     * Values go into the argument Bundle rather than a constructor, because the framework
     * recreates fragments through the no-argument constructor.
     */
    public static PermissionFragment newInstance(String[] mPermissions, int mPermissionCode, String message) {

        Bundle bundle = new Bundle();
        bundle.putStringArray("permission", mPermissions);
        bundle.putInt("permissionCode", mPermissionCode);
        bundle.putString("message", message);
        PermissionFragment permissionFragment = new PermissionFragment();
        permissionFragment.setArguments(bundle);
        return permissionFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments is only non-null when the fragment was built through newInstance.
        Bundle bundle = getArguments();
        mPermissionCode = bundle.getInt("permissionCode");
        mPermissions = bundle.getStringArray("permission");
        message = bundle.getString("message");
        // An empty or missing message falls back to the built-in default prompt.
        if (TextUtils.isEmpty(message)) {
            message = "要继续使用该功能请开启权限";
        }
        // The request starts here, so it runs each time the view is created. super returns no
        // view, which keeps the fragment headless.
        requestPermissions(mPermissions, mPermissionCode);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> hasPermission = new ArrayList<>();
        List<String> noPermission = new ArrayList<>();
        // An empty permissions array, as with an interrupted request, fires neither callback, but
        // the fragment is still removed.
        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                // Each index pairs a name with its result. For example, {CAMERA, RECORD_AUDIO}
                // with {GRANTED, DENIED} gives onHasPermission(CAMERA) and then
                // onUserHasAlreadyTurnedDown(RECORD_AUDIO).
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    hasPermission.add(permissions[i]);
                } else {
                    noPermission.add(permissions[i]);
                }

            }
        }
        if (permissionCallBack != null && hasPermission.size() > 0) {
            permissionCallBack.onHasPermission(hasPermission.toArray(new String[]{}));
        }
        if (permissionCallBack != null && noPermission.size() > 0) {
            permissionCallBack.onUserHasAlreadyTurnedDown(noPermission.toArray(new String[]{}));
        }
        // commitAllowingStateLoss lets the removal go through even if the activity has already
        // saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public void setPermissionCallBack(PermissionUtils.PermissionCheckCallBack permissionCallBack) {
        this.permissionCallBack = permissionCallBack;
    }
}
