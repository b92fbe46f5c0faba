/*
 * A singleton for reading device properties from Build: getRomName returns the raw manufacturer
 * string, and hasHwsWebView checks it against two maker names.
 */
package data.common.util;

import android.os.Build;

/**
 * What the device's ROM offers (imported under several package names; they all point here).
 */
public final class FeatureFlags {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final FeatureFlags INSTANCE = new FeatureFlags();

    private FeatureFlags() {
    }

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    /**
     * The ROM maker's name, as the device reports it.
     */
    public String getRomName() {
        return Build.MANUFACTURER;
    }

    /**
     * Huawei and Honor ROMs ship their own WebView, which keeps its data in app_hws_webview.
     */
    public static boolean hasHwsWebView() {
        // equalsIgnoreCase means any letter case of either maker name matches; the method is
        // static, unlike getRomName.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
