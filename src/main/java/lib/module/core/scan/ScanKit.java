/*
 * Turns chained options into one scan start. Album, beep, vibrate and flashlight are written at
 * once into the shared ScanConfig instance, while the bar and QR choices wait in this object until
 * start. start then copies them into ScanConfig and ScanManager, wraps the listener for
 * ScanManager, and opens the screen picked by screenOf.
 */
package lib.module.core.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.bratetia.library.scan.DGScanActivity;
import com.bratetia.library.scan.DGScanKitActivity;
import com.bratetia.library.scan.DGScanner;

import app.module.library.scan.ScanManager;

/**
 * Builds one scan from a {@link DGScanner}: the options go to {@link ScanConfig} and
 * {@link ScanManager}, and the scan screen ({@link DGScanKitActivity} with HMS Core, else
 * {@link DGScanActivity}) opens from the scanner's fragment or activity; its result goes to the
 * listener.
 */
public final class ScanKit {

    static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    private final DGScanner scanner;
    /**
     * Shared with every other ScanKit, so options set on one carry into the next scan unless set
     * again.
     */
    private final ScanConfig config = ScanConfig.Holder.INSTANCE;
    private boolean barCode = true;
    private boolean qrCode = true;

    public ScanKit(DGScanner scanner) {
        this.scanner = scanner;
    }

    public ScanKit allowAlbum(boolean allow) {
        return enableAlbum(allow);
    }

    public ScanKit enableAlbum(boolean enable) {
        config.albumEnabled = enable;
        return this;
    }

    public ScanKit barCode(boolean support) {
        barCode = support;
        return this;
    }

    public ScanKit qrCode(boolean support) {
        qrCode = support;
        return this;
    }

    public ScanKit beep(boolean enable) {
        return enableBeep(enable);
    }

    public ScanKit enableBeep(boolean enable) {
        config.beepEnabled = enable;
        return this;
    }

    public ScanKit enableVibrate(boolean enable) {
        config.vibrateEnabled = enable;
        return this;
    }

    public ScanKit enableFlashlight(boolean enable) {
        config.flashlightEnabled = enable;
        return this;
    }

    /**
     * Sets the listener and starts the scan.
     */
    public void setResultListener(DGScanner.IScanResultListener listener) {
        // The boolean from start is dropped, so a caller here cannot tell whether a screen opened.
        start(listener);
    }

    /**
     * Opens the scan screen; false when the caller is gone.
     */
    public boolean start(DGScanner.IScanResultListener listener) {
        // An only-flag holds when just one kind is chosen: bar on and QR off gives barCodeOnly.
        // Both on, or both off, leave both only-flags false.
        config.barCodeOnly = barCode && !qrCode;
        config.qrCodeOnly = qrCode && !barCode;
        config.useListener = listener != null;
        // finishOnResult is set true on every start, overwriting any earlier value.
        config.finishOnResult = true;
        // The static listener is replaced on every start, so a null here clears the one from an
        // earlier scan.
        ScanConfig.listener = listener;
        ScanManager.getConfig().supportBarCode = barCode;
        ScanManager.getConfig().supportQrCode = qrCode;
        ScanManager.getOptions().notifyResult = listener != null;
        ScanManager.getOptions().finishOnResult = true;
        // The zxing screen reports a back press as (null, null), and a type it cannot tell as null.
        ScanManager.resultListener = listener == null ? null : (type, content) -> {
            if (content == null) {
                listener.onCancel();
            } else {
                listener.onResult(type == null ? "" : type, content);
            }
        };
        Fragment fragment = scanner.getFragment();
        // The fragment is used when it is attached to an activity. Otherwise the scanner's
        // activity is used, and with neither, nothing opens.
        if (fragment != null && fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), screenOf(fragment.getActivity())));
            return true;
        }
        Activity activity = scanner.getActivity();
        if (activity == null) {
            return false;
        }
        activity.startActivity(new Intent(activity, screenOf(activity)));
        return true;
    }

    /**
     * The HMS scan screen where HMS Core is installed, else the zxing scan screen.
     */
    static Class<? extends Activity> screenOf(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when HMS_CORE_PACKAGE is absent, which
            // selects DGScanActivity.
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            return DGScanKitActivity.class;
        } catch (PackageManager.NameNotFoundException e) {
            return DGScanActivity.class;
        }
    }
}
