/*
 * Groups the listener through which the scan screen reports the code type and decoded text.
 */
package app.module.library.scan;

/**
 * Callbacks of the zxing scan screen.
 */
public interface ScanCallback {

    /**
     * scanType is "qrCode", "barCode" or null (a gallery image, or a format of neither list);
     * result is null when the screen was left with back.
     */
    interface OnScanResultListener {
        void onScanResult(String scanType, String result);
    }
}
