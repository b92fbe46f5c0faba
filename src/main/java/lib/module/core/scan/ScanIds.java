/*
 * Gives each of the scan screen's view ids a short name in one class, from the top bar and
 * container to the light, album, permission and hint views. Each field holds the matching R.id
 * value.
 */
package lib.module.core.scan;

import app.R;

/**
 * View ids of the scan screen.
 */
public final class ScanIds {
    public static final int topBar = R.id.scan_top_bar;
    public static final int container = R.id.scan_container;
    public static final int scanBackground = R.id.scan_background;
    public static final int lightIcon = R.id.scan_light_icon;
    public static final int lightLayout = R.id.scan_light_layout;
    public static final int albumButton = R.id.scan_album_button;
    public static final int backButton = R.id.scan_back_button;
    public static final int settingsText = R.id.scan_settings_text;
    public static final int permissionLayout = R.id.scan_permission_layout;
    public static final int lightText = R.id.scan_light_text;
    public static final int permissionText = R.id.scan_permission_text;
    public static final int hintText = R.id.scan_hint_text;
}
