/*
 * Names the scan screen's flashlight on and off icon resources in one place.
 */
package lib.module.core.scan;

import app.R;

/**
 * Drawables of the scan screen.
 */
public final class ScanDrawables {
    public static final int lightOnIcon = R.drawable.scan_light_on;
    public static final int lightOffIcon = R.drawable.scan_light_off;
}
