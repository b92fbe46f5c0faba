/*
 * Answers two questions from Build: whether the SDK level needs location on for BLE scans, and
 * whether the maker is one whose phones need the OTG hint. isOtgSupported gives the same answer as
 * needOtgWarning.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.os.Build;

/**
 * Device traits the screens ask about.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /** BLE scans need the location service from Android 6 on. */
    public static boolean isLocationRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Some makers ship the OTG switch off: the user is told to turn it on for the reader. */
    public static boolean needOtgWarning() {
        // A null maker becomes empty and matches none of the names; lowering the case lets any
        // spelling of the three names match.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("oppo") || maker.contains("vivo") || maker.contains("oneplus");
    }

    public static boolean isOtgSupported() {
        return needOtgWarning();
    }
}
