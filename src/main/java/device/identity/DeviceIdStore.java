/*
 * Reads and writes one device id string in a private SharedPreferences file. Both methods open the
 * same file and key, so getDeviceId returns what saveDeviceId stored last, or null before anything
 * is saved.
 */
package device.identity;

import android.content.Context;

/**
 * The current device id, kept in the push SDK's own preference file.
 */
public class DeviceIdStore {

    private static final String PREFS = "cn.jiguang.privates.device.id";
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICE_ID, null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        // apply writes to disk in the background, but the in-memory value is updated at once, so a
        // getDeviceId call right after already sees it.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }
}
