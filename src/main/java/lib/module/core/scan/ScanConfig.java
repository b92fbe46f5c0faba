/*
 * Holds the scan options in one shared instance, Holder.INSTANCE, created on first use of Holder.
 * Every field is public and keeps its value across scans until written again. The listener is a
 * static apart from the instance.
 */
package lib.module.core.scan;

import com.bratetia.library.scan.DGScanner;

/**
 * Options of the current scan, set by {@link ScanKit} before the scan screen opens and read by it.
 */
public final class ScanConfig {

    /** Receives the result of the current scan when useListener is set. */
    public static DGScanner.IScanResultListener listener;

    public boolean barCodeOnly;
    public boolean qrCodeOnly;
    public boolean albumEnabled = true;
    public boolean beepEnabled;
    public boolean vibrateEnabled;
    public boolean flashlightEnabled;
    public boolean useListener;
    public boolean finishOnResult = true;

    public static final class Holder {
        public static final ScanConfig INSTANCE = new ScanConfig();

        private Holder() {
        }
    }
}
