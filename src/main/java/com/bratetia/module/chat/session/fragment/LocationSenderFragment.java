/*
 * Shows a dialog with a small fixed map and the title and address of a location from
 * LocationSenderViewModel's LiveData. Pressing send hands those values to the registered listener
 * and closes the dialog. The MapView is driven by forwarding this fragment's start, resume, pause,
 * stop and destroy callbacks to it. showDialog first tries to add the fragment with
 * commitNowAllowingStateLoss, setting DialogFragment's private shown flags by reflection, and
 * falls back to show; the flag it records decides which dismiss call hideDialog makes.
 */
package com.bratetia.module.chat.session.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.chat.LayoutIds;
import app.chat.ViewIds;

import com.bratetia.library.utilcode.util.ToastUtils;
import com.bratetia.module.chat.session.viewmodel.LocationSenderViewModel;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public class LocationSenderFragment extends DialogFragment {

    /**
     * Receives the chosen location; all four values come straight from the ViewModel's current
     * Location.
     */
    public interface OnLocationSendListener {
        void onSend(String title, String address, double lat, double lng);
    }

    private MapView mMapView;
    private TextView mTvTitle, mTvAddress;
    private OnLocationSendListener mOnLocationSendListener;
    private LocationSenderViewModel mViewModel;

    private void initView(View view) {
        mTvTitle = view.findViewById(ViewIds.tv_title);
        mTvAddress = view.findViewById(ViewIds.tv_address);
        mMapView = view.findViewById(ViewIds.map_view);
        // Cancel closes the dialog without calling the listener.
        view.findViewById(ViewIds.btn_cancel).setOnClickListener(v -> hideDialog());
        view.findViewById(ViewIds.btn_send).setOnClickListener(v -> {
            // With no listener registered, send only closes the dialog.
            if (null == mOnLocationSendListener) {
                hideDialog();
                return;
            }
            LocationSenderViewModel.Location location = mViewModel.getMLocationLiveData().getValue();
            // Until the ViewModel holds a location, send shows a "locating" toast and keeps the
            // dialog open.
            if (location == null) {
                ToastUtils.showShort("位置获取中...");
            } else {
                mOnLocationSendListener.onSend(location.getTitle(), location.getAddress(), location.getLat(), location.getLng());
                hideDialog();
            }
        });
        // The map is made static: gestures and the scale view are off, the logo is shrunk, and
        // zoom is set to 16 before any position arrives.
        TencentMap map = mMapView.getMap();
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setLogoScale(0.1f);
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setScaleViewEnabled(false);
        CameraUpdate update = CameraUpdateFactory.zoomTo(16f);
        map.moveCamera(update);
        // Observed with the fragment itself as lifecycle owner. Each non-null location refreshes
        // both texts and centres the camera on it; a null value leaves the previous display in
        // place.
        mViewModel.getMLocationLiveData().observe(this, location -> {
            if (location != null) {
                mMapView.setVisibility(View.VISIBLE);
                mTvTitle.setText(location.getTitle());
                mTvAddress.setText(location.getAddress());
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(location.getLat(), location.getLng()));
                map.moveCamera(cameraUpdate);
            }
        });
    }

    /**
     * Set by showDialog: true only when the reflection path committed the fragment, so hideDialog
     * then uses dismissAllowingStateLoss.
     */
    private boolean isShowCommitNowAllowingStateLoss;

    public void hideDialog() {
        // With no activity, or one that is finishing, nothing is dismissed.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            if (isShowCommitNowAllowingStateLoss) {
                super.dismissAllowingStateLoss();
            } else {
                super.dismiss();
            }
        } catch (Exception e) {
            super.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_location_sender, container, true);
        // Must be created before initView, because the send handler and the observer both read
        // mViewModel.
        mViewModel = new ViewModelProvider(this).get(LocationSenderViewModel.class);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mMapView) {
            mMapView.onDestroy();
            // Cleared after destroy, so the other lifecycle forwards skip it from then on.
            mMapView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mMapView) {
            mMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mMapView) {
            mMapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mMapView) {
            mMapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mMapView) {
            mMapView.onStop();
        }
    }

    public void setOnLocationSendListener(OnLocationSendListener l) {
        mOnLocationSendListener = l;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // When manager.isStateSaved() is true the call does nothing; any exception from showing is
            // swallowed.
            if (manager.isStateSaved()) {
                return;
            }
            super.show(manager, tag);
        } catch (Exception ignore) {
        }
    }

    public void showDialog(Activity activity, String tag) {
        // A null activity, or one that is not a FragmentActivity, is ignored.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        showDialog(manager, tag);
    }

    public void showDialog(FragmentManager manager, String tag) {
        // Reset before each attempt, so a fallback to show leaves hideDialog calling plain
        // dismiss.
        isShowCommitNowAllowingStateLoss = false;
        try {
            // 尝试用{@link #commitNowAllowingStateLoss}
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Adds the fragment synchronously, even after state is saved; the flag is set only
            // once this returns without throwing.
            ft.commitNowAllowingStateLoss();
            isShowCommitNowAllowingStateLoss = true;
        } catch (Exception e) {
            try {
                show(manager, tag);
            } catch (IllegalStateException ignore) { //解决非法状态异常问题。
            }
        }
    }
}
