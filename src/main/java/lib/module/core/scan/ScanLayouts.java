/*
 * Exposes the scan screen's layout resource id as one constant for scan code.
 */
package lib.module.core.scan;

import app.R;

/**
 * Layouts of the scan screen.
 */
public final class ScanLayouts {
    /**
     * Resolved from the app's R class, so it follows the resource named scan_kit_activity.
     */
    public static final int activityScanKit = R.layout.scan_kit_activity;
}
