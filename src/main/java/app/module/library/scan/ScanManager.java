/*
 * Keeps the current scan's settings in static fields: the result listener, which code types to
 * look for and the result options. They are shared by every scan in the process, so values set for
 * one scan stay until changed.
 */
package app.module.library.scan;

/**
 * State of the current zxing scan (DGScanActivity): the code types it looks for, its options and
 * the listener its result goes to; set before the screen opens.
 */
public final class ScanManager {

    /**
     * Static and never cleared here, so it keeps its listener until replaced.
     */
    public static ScanCallback.OnScanResultListener resultListener;

    private static final Config config = new Config();
    private static final Options options = new Options();

    private ScanManager() {
    }

    public static Config getConfig() {
        return config;
    }

    public static Options getOptions() {
        return options;
    }

    public static final class Config {
        public boolean supportBarCode = true;
        public boolean supportQrCode = true;
    }

    public static final class Options {
        /** Results (and a back press) go to resultListener. */
        public boolean notifyResult;
        /** The screen closes after a result. */
        public boolean finishOnResult = true;
    }
}
