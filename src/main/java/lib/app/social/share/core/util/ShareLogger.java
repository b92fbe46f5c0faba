package lib.app.social.share.core.util;

import app.module.common.log.Logger2;

/** The share SDK's log, written to the app's log. */
public final class ShareLogger {
    private ShareLogger() {
    }

    public static void logError(Throwable e) {
        Logger2.error(e);
    }

    public static void logException(Throwable e) {
        Logger2.error(e);
    }
}
