/*
 * Stand-in for the identity SDK's base screen (cn.obdavio.sdk.wiiauth.base.BaseActivity):
 * onCreate reads the extras (restoreState), sets getLayoutId() (its wa_btn_confirm is the confirm
 * button), runs initViews, setupButtons, checkPermissionAndStart and showTips; onDestroy runs onRelease. Holds the main-thread handler, the
 * shared loading dialog calls and the permission check.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.obdavio.sdk.wiiauth.R;

import app.ui.dialog.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public abstract int getLayoutId();

    public View confirmButton;

    /** Reads the screen's arguments; false ends the screen before any view is made. */
    public boolean restoreState(Bundle args) {
        return true;
    }

    public void setupButtons() {
    }

    /** Shows the screen's first page, once the screen is set up. */
    public void showTips() {
    }

    /** A queued showDialog (message, texts, listeners, showCancel, cancelable). */
    public static class ErrorDialogTask implements Runnable {
        private final BaseActivity activity;
        private final String message, confirmText, cancelText;
        private final View.OnClickListener confirm, cancel;
        private final boolean showCancel, cancelable;

        public ErrorDialogTask(BaseActivity activity, String message, String confirmText, String cancelText,
                               View.OnClickListener confirm, View.OnClickListener cancel, boolean showCancel, boolean cancelable) {
            this.activity = activity;
            this.message = message;
            this.confirmText = confirmText;
            this.cancelText = cancelText;
            this.confirm = confirm;
            this.cancel = cancel;
            this.showCancel = showCancel;
            this.cancelable = cancelable;
        }

        @Override
        public void run() {
            if (!activity.isFinishing()) {
                activity.showDialog(message, confirmText, cancelText, confirm, cancel, showCancel, cancelable);
            }
        }
    }

    public void initViews() {
    }

    public void onRelease() {
        release();
    }

    public void release() {
    }

    /** The code and reason of the last failed authentication, shown on the result page. */
    public int failCode;
    public String failReason;

    /** Started once the screen is set up; liveness screens check their permissions here. */
    public void checkPermissionAndStart() {
    }

    /** Started again once the asked permissions are granted. */
    public void startAuthFlow() {
    }

    public void showFailure(int code, String message) {
    }

    public void onDrabelioError(int code, String message) {
    }

    public void submitAuthData(byte[] data, String type, String bizId, String deviceToken) {
    }

    public void submitAuthDataLegacy(byte[] origin, byte[] corrector, String type) {
    }

    public boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            startAuthFlow();
        }
    }

    /**
     * A message dialog: confirm / cancel texts (null = the defaults), their listeners (confirm
     * null = just close), whether cancel shows and whether back closes it.
     */
    public void showDialog(String message, String confirmText, String cancelText, final View.OnClickListener confirm,
                           final View.OnClickListener cancel, boolean showCancel, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(confirmText != null ? confirmText : getString(R.string.wa_confirm), (d, w) -> {
                    if (confirm != null) confirm.onClick(null);
                });
        if (showCancel) {
            builder.setNegativeButton(cancelText != null ? cancelText : getString(android.R.string.cancel), (d, w) -> {
                if (cancel != null) cancel.onClick(null);
            });
        }
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (!restoreState(extras != null ? extras : new Bundle())) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        confirmButton = findViewById(R.id.wa_btn_confirm);
        initViews();
        setupButtons();
        checkPermissionAndStart();
        showTips();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        onRelease();
        super.onDestroy();
    }

    public void showLoading(String message) {
        LoadingDialog.create(this).setMessage(message).show();
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** A detection error of the screen; liveness screens report it and end. */
    public void handleError(int code, String message) {
    }

    public boolean ensurePermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        return false;
    }

    public void hideLoading() {
        LoadingDialog.dismiss();
    }
}
