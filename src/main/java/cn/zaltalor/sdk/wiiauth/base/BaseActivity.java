/*
 * Base screen for the authentication SDK that ties together runtime permissions, GPS prompting,
 * loading and toast feedback, and the start of a face liveness check. onCreate runs the subclass
 * hooks in a fixed order: handleIntent, then initViews, then loadData. startLiveness first makes
 * sure camera and storage permissions are granted. It then either launches a separate liveness
 * screen for a result, or starts the other engine with frontLiveCallback. frontLiveCallback turns
 * the engine's verdict into a call to onLivenessCaptured or onLivenessFailed. A single tipDialog
 * is shared by the GPS prompt and the permission-denied prompt, and onDestroy tears it down.
 */
package cn.zaltalor.sdk.wiiauth.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.zaltalor.http.okhttp.OkHttpUtils;
import cn.zaltalor.live.LiveActivity;
import cn.zaltalor.live.LiveConfig;
import cn.zaltalor.live.callback.FrontLiveCallback;
import cn.zaltalor.live.util.Utils;
import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.consts.LicenseConsts;
import cn.zaltalor.sdk.wiiauth.senseid.SilentLivenessActivity;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.ConfigStore;
import cn.zaltalor.sdk.wiiauth.util.DeviceUtils;
import cn.zaltalor.sdk.wiiauth.util.GpsUtils;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import cn.zaltalor.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {
    public int errorCode = 10005;
    public String incompleteMessage = "认证未完成，流程中断";
    public int resultCode;
    public String retMessage;
    /**
     * One ConfirmDialog reused by checkGps and onRequestPermissionsResult; each caller overwrites
     * its message, button texts and confirm listener, so it shows whichever prompt was configured
     * last.
     */
    private ConfirmDialog tipDialog;
    /**
     * Reused for every cloudWalk liveness launch; startLiveness reconfigures it each time before
     * starting.
     */
    public final LiveConfig liveConfig = new LiveConfig();

    /**
     * Returns true when every permission is granted, stopping at the first denied one; below
     * Android M runtime permissions do not exist, so it returns true at once.
     */
    private boolean hasPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.log("in retrun");
            return true;
        }
        boolean granted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p)
                    == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                granted = false;
            }
            if (!granted)
                break;
        }
        return granted;
    }

    /**
     * Builds the human-readable permission list for the settings prompt, for example
     * [ACCESS_FINE_LOCATION, CAMERA] gives "\"位置\"，\"相机\"". A null or empty array falls back to a
     * generic word so the format string still reads as a sentence.
     */
    private String describePermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0)
            return "相关";
        String combine = "";
        for (String p : permissions) {
            if (!TextUtils.isEmpty(combine))
                combine += "，";
            switch (p) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    // Fine and coarse location map to the same label, so the label is added only
                    // once.
                    if (!combine.contains("位置"))
                        combine += "\"位置\"";
                    break;
                case Manifest.permission.CAMERA:
                    combine += "\"相机\"";
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    combine += "\"存储\"";
                    break;
                default:
                    break;
            }
        }
        return combine;
    }

    /**
     * Returns whether the permissions were already held; when they are not, it fires an
     * asynchronous request with code 1, whose outcome arrives in onRequestPermissionsResult, and
     * the caller is expected to stop.
     */
    public boolean requestPermissionsIfNeeded(String... permissions) {
        boolean result = hasPermissions(permissions);
        if (!result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 1);
        }
        return result;
    }

    /**
     * Empty default hooks that subclasses override to receive status text and liveness outcomes.
     */
    public void onStatusMessage(String msg) {

    }

    public void onLivenessFailed() {
    }

    public void onLivenessCaptured(byte[] faceBytes, byte[] liveData) {
    }

    /**
     * Posted to the UI thread so it can be called from background work; a null or empty message
     * falls back to the default loading string.
     */
    public void showLoading(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.with(BaseActivity.this)
                        .setMessage(TextUtils.isEmpty(msg)
                                ? getString(R.string.wa_loading_default) : msg)
                        .display();
            }
        });
    }

    public void initSdk() {
        GpsUtils.init();
    }

    /**
     * Shows the prompt only when the device needs location and GPS is off; confirm opens the GPS
     * settings, and the cancel button only dismisses.
     */
    public void checkGps() {
        if (DeviceUtils.isLocationRequired()
                && !GpsUtils.isGpsEnabled()) {
            if (tipDialog == null)
                tipDialog = new ConfirmDialog(this);
            tipDialog.setMessage("当前操作需要开启GPS权限，请手动开启GPS功能");
            tipDialog.setCancelText("已开启");
            tipDialog.setConfirmText("去开启");
            tipDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GpsUtils.openGpsSettings();
                }
            });
            tipDialog.show();
        }
    }

    public abstract int getLayoutId();

    public void initViews() {
    }

    public void loadData() {
    }

    public void handleIntent(Bundle args) {
    }

    /**
     * The order matters: the layout must be set before handleIntent and initViews look up views,
     * and loadData runs last so views exist. getExtras() is null when the intent carries no
     * extras, so handleIntent overrides must accept null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSdk();
        setContentView(getLayoutId());
        handleIntent(getIntent().getExtras());
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases GPS tracking and cancels network requests tagged with this activity, then
        // closes any dialogs so none outlive the window.
        GpsUtils.release();
        OkHttpUtils.getInstance().cancelTag(this);
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.cancel();
        }
        tipDialog = null;
        LoadingDialog.dismissAll();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Checks the actual current permission state rather than grantResults; if anything
                // is still missing, it offers a shortcut to this app's system settings page.
                if (!hasPermissions(permissions)) {
                    String message = String.format("需要授权相关权限，请授权%s权限，以进行下一步操作。", describePermissions(permissions));
                    if (tipDialog == null)
                        tipDialog = new ConfirmDialog(this);
                    tipDialog.setMessage(message);
                    tipDialog.setConfirmText("去设置");
                    tipDialog.setCancelText("取消");
                    tipDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                    tipDialog.show();
                }
                break;
            default:
                break;
        }
    }

    public void startLiveness() {
        LogUtil.log("启动活检");
        // If permissions are not yet granted, this call only starts the request and returns; the
        // liveness flow is not resumed here, so the caller must call startLiveness again.
        if (!requestPermissionsIfNeeded(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        // The engine comes from WiiAuthConfig: "senseTime" opens SilentLivenessActivity for a
        // result with request code 0x3c, "cloudWalk" starts LiveActivity and reports through
        // frontLiveCallback, and any other value does nothing.
        switch (WiiAuthConfig.getLiveType()) {
            case "senseTime":
                String licenseStr = ConfigStore.getInstance().getString("LicenseStr");
                // A stored license string, when present, overrides the one in AuthArgs before the
                // activity starts.
                if (!TextUtils.isEmpty(licenseStr)) {
                    AuthArgs.setLicense(licenseStr);
                }
                Intent intent = new Intent(BaseActivity.this, SilentLivenessActivity.class);
                startActivityForResult(intent, 0x3c);
                break;
            case "cloudWalk":
                liveConfig.setFrontLiveFace(frontLiveCallback).setLives(null, WiiAuthConfig.getLvdtCount()).setLic(LicenseConsts.getLicense()).startActivity(this, LiveActivity.class);
                break;
        }
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void hideLoading() {
        LoadingDialog.dismissAll();
    }

    /**
     * A failure is reported when the engine did not pass, when it returned no face image, or when
     * the shrunken image encodes to no bytes. Otherwise the resized face bytes and the raw
     * liveData go to onLivenessCaptured.
     */
    public FrontLiveCallback frontLiveCallback = new FrontLiveCallback() {
        @Override
        public void onFrontLivenessFinished(byte[] liveData, byte[] faceImage, boolean passed) {
            if (passed && faceImage != null && faceImage.length != 0) {
                // Scale the face image down to 150x200 before encoding it
                byte[] faceBytes = Utils.faceBitmap2Bytes(ThumbnailUtils.extractThumbnail(
                        BitmapFactory.decodeByteArray(faceImage, 0, faceImage.length),
                        150, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
                BitmapFactory.decodeByteArray(faceBytes, 0, faceBytes.length);
                SystemClock.sleep(200);
                if (faceBytes != null && faceBytes.length != 0) {
                    LogUtil.log("前端活检已经通过");
                    onLivenessCaptured(faceBytes, liveData);
                } else {
                    onLivenessFailed();
                }
            } else {
                LogUtil.log("前端活检未通过");
                onLivenessFailed();
            }
        }
    };
}
