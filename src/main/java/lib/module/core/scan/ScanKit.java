package lib.module.core.scan;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bratetia.library.scan.DGScanKitActivity;
import com.bratetia.library.scan.DGScanner;

/**
 * Builds one scan from a {@link DGScanner}: the options go to {@link ScanConfig} and the scan
 * screen ({@link DGScanKitActivity}) opens from the scanner's fragment or activity; its result goes
 * to the listener.
 */
public final class ScanKit {

    private final DGScanner scanner;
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
        start(listener);
    }

    /**
     * Opens the scan screen; false when the caller is gone.
     */
    public boolean start(DGScanner.IScanResultListener listener) {
        config.barCodeOnly = barCode && !qrCode;
        config.qrCodeOnly = qrCode && !barCode;
        config.useListener = listener != null;
        config.finishOnResult = true;
        ScanConfig.listener = listener;
        Fragment fragment = scanner.getFragment();
        if (fragment != null && fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), DGScanKitActivity.class));
            return true;
        }
        Activity activity = scanner.getActivity();
        if (activity == null) {
            return false;
        }
        activity.startActivity(new Intent(activity, DGScanKitActivity.class));
        return true;
    }
}
