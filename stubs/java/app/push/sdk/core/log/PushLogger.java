/* Stand-in for the JPush SDK vendor-channel plugin API (renamed app.push.sdk). Called members only. */
package app.push.sdk.core.log;

import android.util.Log;

public final class PushLogger {
    private PushLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
