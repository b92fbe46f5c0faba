/*
 * View model of the scan screen; it exposes the shared ScanManager options rather than keeping its
 * own.
 */
package app.module.library.scan;

import androidx.lifecycle.ViewModel;

/**
 * View model of the zxing scan screen; its options are those of the current scan.
 */
public class ScanViewModel extends ViewModel {

    /**
     * Returns the same static Options object each time, so changes made through it are seen by
     * ScanManager.
     */
    public ScanManager.Options getOptions() {
        return ScanManager.getOptions();
    }
}
