/*
 * Sends tagged messages to Android's debug log; the private constructor keeps the class
 * static-only.
 */
package device.log;

import android.util.Log;

/**
 * Log output of the push device-id code.
 */
public final class PushLogger {

    private PushLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
