/*
 * Stand-in for the BLE ID-card reader (badge) SDK: its log helper (to android.util.Log).
 */
package app.sdk.cloud.badge.core;

import android.util.Log;

public class AppLog {

    public static final String LOG_FORMAT = "[%s] %s";

    public static void e(int priority, String format, Object[] args) {
        Log.println(priority, "dkble", String.format(format, args));
    }

    public static void i(String message) {
        Log.i("dkble", message);
    }
}
