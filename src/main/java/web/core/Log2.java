package web.core;

import android.util.Log;

/**
 * Debug log of the web container.
 */
public final class Log2 {

    private Log2() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
