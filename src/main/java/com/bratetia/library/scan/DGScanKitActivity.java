/*
 * Hosts a full-screen code scanner built on the HMS scan kit's RemoteView, placed inside the
 * container view of a layout from ScanLayouts. onCreate inflates the layout. initViews then binds
 * the views, builds the RemoteView from the shared ScanConfig and asks for missing permissions,
 * and bindClickListeners wires the buttons. Each lifecycle callback is passed on to the
 * RemoteView. updateScanState runs on resume and after a permission answer, and switches between
 * the scanning screen and a permission hint. A decoded code goes either to the static
 * ScanConfig.listener or back to the caller as an activity result.
 */
package com.bratetia.library.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogger;

import lib.module.core.scan.ScanAnimationDrawable;
import lib.module.core.scan.ScanConfig;
import lib.module.core.scan.ScanDrawables;
import lib.module.core.scan.ScanIds;
import lib.module.core.scan.ScanLayouts;
import lib.module.core.scan.ScanStrings;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DGScanKitActivity extends Activity {
    public RelativeLayout topBar;
    public FrameLayout container;
    public ImageView scanBackground;
    public ImageView lightIcon;
    public LinearLayout lightLayout;
    public ImageView albumButton;
    public ImageView backButton;
    public TextView settingsText;
    public LinearLayout permissionLayout;
    public ScanAnimationDrawable scanAnimation;
    /**
     * Built in initViews rather than found by id. onStart, onResume, onPause, onStop and onDestroy
     * use it without a null check, so initViews has to run inside onCreate before any of them.
     */
    public RemoteView scanView;
    public TextView lightText;
    public TextView permissionText;
    public TextView hintText;

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Called from RemoteView's light-visible callback. GONE rather than INVISIBLE means the torch
     * row takes no space when hidden.
     */
    private void setLightVisible(boolean visible) {
        lightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onLightClicked(View v) {
        // The state is read after the toggle, so the icon and text show the new state: a torch
        // that was off is switched on, getLightStatus returns true and the on icon is set.
        scanView.switchLight();
        if (scanView.getLightStatus()) {
            lightIcon.setImageResource(ScanDrawables.lightOnIcon);
            lightText.setText(ScanStrings.lightOnText);
        } else {
            lightIcon.setImageResource(ScanDrawables.lightOffIcon);
            lightText.setText(ScanStrings.lightOffText);
        }
    }

    private void onAlbumClicked(View v) {
        scanView.selectPictureFromLocalFile();
    }

    public final void updateScanState() {
        // Both checks must pass. hasPhonePermission can return true without READ_PHONE_STATE being
        // granted when the analytics switch-off succeeds.
        boolean permissionOk = hasCameraPermission() && hasPhonePermission();
        if (permissionOk) {
            scanBackground.setVisibility(View.VISIBLE);
            permissionLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            // The animation is started only here, and onPause stops it only under the same
            // permission test, so start and stop stay paired.
            scanAnimation.start();
            scanView.setVisibility(View.VISIBLE);
            container.setBackgroundColor(Color.TRANSPARENT);
            // Its return value is not used here; the permission decision was already made above.
            tryDisableHianalytics();
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
            String appName;
            try {
                PackageManager packageManager = getPackageManager();
                // The app label fills the placeholder of the hint string. If looking it up throws,
                // the hint is still shown, just without a name.
                appName = packageManager.getPackageInfo(getPackageName(), 0).applicationInfo
                        .loadLabel(packageManager).toString();
            } catch (Exception e) {
                e.printStackTrace();
                appName = "";
            }
            // Picks which permission to ask about. If the camera is granted, only the phone
            // permission can be missing, so the phone hint is shown; if the camera is denied, with
            // or without the phone permission, the camera hint is shown.
            permissionText.setText(getResources().getString(
                    hasCameraPermission() ? ScanStrings.phonePermissionHint : ScanStrings.cameraPermissionHint,
                    appName));
            scanBackground.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            scanView.setVisibility(View.GONE);
            // With the RemoteView hidden, the black background fills the area behind the
            // permission hint.
            container.setBackgroundColor(Color.BLACK);
        }
    }

    public final void initViews(Bundle savedInstanceState) {
        // bind views
        topBar = findViewById(ScanIds.topBar);
        container = findViewById(ScanIds.container);
        scanBackground = findViewById(ScanIds.scanBackground);
        lightIcon = findViewById(ScanIds.lightIcon);
        lightLayout = findViewById(ScanIds.lightLayout);
        albumButton = findViewById(ScanIds.albumButton);
        backButton = findViewById(ScanIds.backButton);
        settingsText = findViewById(ScanIds.settingsText);
        permissionLayout = findViewById(ScanIds.permissionLayout);
        lightText = findViewById(ScanIds.lightText);
        permissionText = findViewById(ScanIds.permissionText);
        hintText = findViewById(ScanIds.hintText);

        ScanConfig config = ScanConfig.Holder.INSTANCE;
        // Builds the format mask for RemoteView. Only barCodeOnly set gives the nine
        // one-dimensional formats ORed together, and only qrCodeOnly set gives QR alone. Both or
        // neither leave 0, which is passed on unchanged to setFormat.
        int scanType = 0;
        if (config.barCodeOnly && !config.qrCodeOnly) {
            scanType = HmsScan.CODE128_SCAN_TYPE | HmsScan.CODE39_SCAN_TYPE | HmsScan.CODE93_SCAN_TYPE
                    | HmsScan.CODABAR_SCAN_TYPE | HmsScan.EAN13_SCAN_TYPE | HmsScan.EAN8_SCAN_TYPE
                    | HmsScan.ITF14_SCAN_TYPE | HmsScan.UPCCODE_A_SCAN_TYPE | HmsScan.UPCCODE_E_SCAN_TYPE;
        } else if (config.qrCodeOnly && !config.barCodeOnly) {
            scanType = HmsScan.QRCODE_SCAN_TYPE;
        }

        // init scan view
        scanView = new RemoteView.Builder()
                .setContext(this)
                .setFormat(scanType)
                .build();
        // Callbacks are registered before onCreate is passed to the RemoteView. It is then added
        // with MATCH_PARENT (-1) in both directions so it fills the container.
        scanView.setOnLightVisibleCallback(v -> setLightVisible(v));
        scanView.setOnResultCallback(this::onScanResult);
        scanView.onCreate(savedInstanceState);
        container.addView(scanView, new FrameLayout.LayoutParams(-1, -1));

        // init scan background animation
        scanAnimation = new ScanAnimationDrawable(getResources());
        // The drawable is created once per activity and attached as the scan frame's background;
        // updateScanState starts it.
        scanBackground.setBackground(scanAnimation);

        albumButton.setVisibility(config.albumEnabled ? View.VISIBLE : View.GONE);

        // Only missing permissions are requested. Because hasPhonePermission may report true after
        // switching off analytics, READ_PHONE_STATE can be left out. The request code 4098 is how
        // onRequestPermissionsResult tells this request apart from others.
        ArrayList<String> needPermissions = new ArrayList<>();
        if (!hasPhonePermission()) {
            needPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!hasCameraPermission()) {
            needPermissions.add(Manifest.permission.CAMERA);
        }
        if (!needPermissions.isEmpty()) {
            String[] permissions = new String[needPermissions.size()];
            needPermissions.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, 4098);
        }
    }

    public final void onScanResult(HmsScan[] results) {
        // Ignores null or empty arrays, a null first entry and an empty original value. Only the
        // first code of a batch is reported; the rest are dropped.
        if (results != null && results.length > 0 && results[0] != null && !TextUtils.isEmpty(results[0].getOriginalValue())) {
            HmsScanBase result = results[0];

            ScanConfig config = ScanConfig.Holder.INSTANCE;
            if (config.useListener && ScanConfig.listener != null) {
                String type;
                // QR, Data Matrix, PDF417 and Aztec are reported as "qrCode". Any other type,
                // including ones not listed, is reported as "barCode".
                switch (result.scanType) {
                    case HmsScanBase.QRCODE_SCAN_TYPE:
                    case HmsScanBase.DATAMATRIX_SCAN_TYPE:
                    case HmsScanBase.PDF417_SCAN_TYPE:
                    case HmsScanBase.AZTEC_SCAN_TYPE:
                        type = "qrCode";
                        break;
                    default:
                        type = "barCode";
                }
                ScanConfig.listener.onResult(type, result.getOriginalValue() == null ? "" : result.getOriginalValue());
            } else {
                // Without a listener, the scan object itself goes back in the extra "scanResult"
                // with RESULT_OK, for the caller's onActivityResult to read.
                Intent data = new Intent();
                data.putExtra("scanResult", result);
                setResult(RESULT_OK, data);
            }

            // When finishOnResult is false the activity stays open, and each later result calls
            // the listener again or replaces the activity result.
            if (config.finishOnResult) {
                finish();
            }
        }
    }

    /**
     * Must run after initViews, because it uses the views that initViews binds.
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        settingsText.setOnClickListener(this::openAppSettings);
        lightLayout.setOnClickListener(this::onLightClicked);
        albumButton.setOnClickListener(this::onAlbumClicked);
    }

    public final void openAppSettings(View view) {
        try {
            // Opens the system app-details page for this package so the user can grant a denied
            // permission. If starting it throws, for example because no activity handles it, the
            // toast is shown instead.
            Intent mIntent = new Intent();
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(mIntent);
        } catch (Exception e) {
            Toast.makeText(this, ScanStrings.openSettingsFailed, Toast.LENGTH_LONG).show();
        }
    }

    public final boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public final boolean hasPhonePermission() {
        // Tries the analytics switch-off on every call. On Android below 11, or outside CN when
        // the reflection works, the phone permission counts as granted without being checked.
        if (tryDisableHianalytics()) {
            return true;
        }
        return ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    // Below Android 11 the phone permission is not required. Outside CN, turns off the
    // HiAnalytics logging of the scan kit through reflection so the phone permission
    // can be skipped; returns false in CN or when that fails.
    public final boolean tryDisableHianalytics() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        // Reads the ro.hw.country system property, passing UNKNOWN as the default value; anything
        // other than CN goes on to the reflection below.
        String country = SystemPropUtils.getProperty("get", "ro.hw.country",
                "android.os.SystemProperties", "UNKNOWN");
        if ("CN".equalsIgnoreCase(country)) {
            return false;
        }
        try {
            // Reads the private field f of the provider singleton. When it holds a
            // HianalyticsLogger, sets that logger's boolean field e to false.
            Field field = HianalyticsLogProvider.class.getDeclaredField("f");
            field.setAccessible(true);
            Object iaiLog = field.get(HianalyticsLogProvider.getInstance());
            if (iaiLog instanceof HianalyticsLogger) {
                field = iaiLog.getClass().getDeclaredField("e");
                field.setAccessible(true);
                field.setBoolean(iaiLog, false);
                field.setAccessible(false);
            }
            // Returns true once the reads succeed, even when f holds no HianalyticsLogger and
            // nothing was changed. Any reflection exception falls through to false, so the real
            // permission check is used.
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is passed on to RemoteView unfiltered, unlike
        // onRequestPermissionsResult, which keeps back its own request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (scanView != null) {
            scanView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The base class finishes the activity first; the listener then gets onCancel. Without a
        // listener, the caller sees whatever result was set, or RESULT_CANCELED if none was set.
        super.onBackPressed();
        ScanConfig config = ScanConfig.Holder.INSTANCE;
        if (config.useListener && ScanConfig.listener != null) {
            ScanConfig.listener.onCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. initViews then needs the inflated layout, and
        // bindClickListeners needs the views that initViews bound.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ScanLayouts.activityScanKit);
        initViews(savedInstanceState);
        bindClickListeners();
        Window window = getWindow();
        if (window != null) {
            // Translucent bars let the content draw under them, so the top bar is pushed down by
            // the status bar height found below.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The cast assumes the top bar's parent gives it margin layout params.
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams)topBar.getLayoutParams();
            int statusBarHeight = 0;
            int sdkVersion = Build.VERSION.SDK_INT;
            try {
                // Below API 29, the height's resource id is read from the internal R$dimen class
                // by reflection; from 29 on, it is looked up by name. Any failure leaves the
                // margin at 0, and the top bar then sits under the status bar.
                if (sdkVersion < 29) {
                    Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                    Object object = clazz.newInstance();
                    int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                    statusBarHeight = getResources().getDimensionPixelSize(height);
                } else {
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    // Get the real height of the status bar
                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                }
            } catch (Exception e) {
                statusBarHeight = 0;
            }
            params.topMargin = statusBarHeight;
            // in multi-window mode the content is not drawn behind the navigation bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the RemoteView after the base class; scanView must already exist by this point.
        scanView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanView.onPause();
        // Checked again so the animation is stopped only when updateScanState had started it.
        boolean permissionOk = hasCameraPermission() && hasPhonePermission();
        if (permissionOk) {
            scanAnimation.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 4098 belongs to initViews' own request and is kept from RemoteView; all
        // other codes are passed on. Either way, the screen is refreshed for the new permission
        // state.
        if (scanView != null && requestCode != 4098) {
            scanView.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
        updateScanState();
    }

    @Override
    public void onResume() {
        super.onResume();
        scanView.onResume();
        // Re-checking on every resume lets the scanner appear once the user grants permissions on
        // the settings page and returns.
        updateScanState();
    }

    @Override
    public void onStart() {
        super.onStart();
        scanView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        scanView.onStop();
    }
}
