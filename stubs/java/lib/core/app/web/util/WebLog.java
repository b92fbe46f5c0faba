/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): WebLog, joined to the app's Logger2; members X5BridgeWebView calls. */
package lib.core.app.web.util;

import app.module.common.log.Logger2;

public final class WebLog {

    private WebLog() {
    }

    public static void d(String msg, Object... args) {
        Logger2.debug(msg, args);
    }

    public static void e(String msg) {
        Logger2.error(msg);
    }
}
