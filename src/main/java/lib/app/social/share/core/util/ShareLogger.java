/*
 * Sends share errors to Logger2.error only while setEnabled(true) is in effect. Logging starts
 * off, and volatile makes a change visible on all threads.
 */
package lib.app.social.share.core.util;

import app.module.common.log.Logger2;

/** The share SDK's log, written to the app's log while enabled. */
public final class ShareLogger {
    private static volatile boolean enabled;

    private ShareLogger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void logError(Throwable e) {
        if (enabled) Logger2.error(e);
    }

    public static void logException(Throwable e) {
        if (enabled) Logger2.error(e);
    }
}
