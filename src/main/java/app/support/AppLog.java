package app.support;

import android.util.Log;

/**
 * The identity SDK's log: one global tag, lines go to logcat.
 */
public final class AppLog {

    public static String globalTag = "WiiAuth";

    private AppLog() {
    }

    public static void info(String msg) {
        Log.i(globalTag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(globalTag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(globalTag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
