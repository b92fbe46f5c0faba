/*
 * Static device facts for the app. getDeviceId computes its value once under a lock and caches it
 * in a static field for the process lifetime; the version getters read Build.VERSION.RELEASE on
 * every call; isExtended and hasUserAgentSuffix simply test whether their string getters return
 * non-empty text.
 */
package common.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import app.common.utils.AppInfo;

/**
 * The app's one device-info helper (imported under several package names; they all point here).
 * No user-agent extra is configured in this app, so the suffix/extra are empty.
 */
public final class DeviceInfo2 {

    private static String deviceId;

    private DeviceInfo2() {
    }

    /** ANDROID_ID, or a random id for this run when the system has none. */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        // synchronized plus the null check makes the id get computed only once per process; a
        // random UUID picked here is not saved, so the next process start picks a new one.
        if (deviceId == null) {
            String id = Settings.Secure.getString(AppInfo.get().getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = id == null || id.isEmpty() ? UUID.randomUUID().toString() : id;
        }
        return deviceId;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        // For example, a RELEASE of "13" gives "Android 13".
        return "Android " + Build.VERSION.RELEASE;
    }

    public static boolean isExtended() {
        // True only when getExtra returns non-empty text.
        return !getExtra().isEmpty();
    }

    public static String getExtra() {
        return "";
    }

    public static boolean hasUserAgentSuffix() {
        return !getUserAgentSuffix().isEmpty();
    }

    public static String getUserAgentSuffix() {
        return "";
    }
}
