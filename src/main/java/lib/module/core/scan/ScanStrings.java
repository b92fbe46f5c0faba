/*
 * Gathers the scan screen's string resource ids as constants: the light on and off labels, the
 * camera and phone permission hints, and the text shown when settings cannot be opened.
 */
package lib.module.core.scan;

import app.R;

/**
 * Texts of the scan screen.
 */
public final class ScanStrings {
    public static final int lightOnText = R.string.scan_light_on;
    public static final int lightOffText = R.string.scan_light_off;
    public static final int cameraPermissionHint = R.string.scan_camera_permission_hint;
    public static final int phonePermissionHint = R.string.scan_phone_permission_hint;
    public static final int openSettingsFailed = R.string.scan_open_settings_failed;
}
