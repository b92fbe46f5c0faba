/* Stand-in for the web container library the app bundles under renamed packages (an AgentWeb-style WebView wrapper; its utilities are web/util in the tree): Log2, members the pages call. */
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
