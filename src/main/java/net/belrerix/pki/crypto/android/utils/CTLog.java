/*
 * Static shortcuts that forward a tag and a message, or a tag and a throwable, to PkiLog. d goes
 * to logDebug, and the throwable form goes to logError.
 */
package net.belrerix.pki.crypto.android.utils;

import net.belrerix.pki.device.util.PkiLog;

/**
 * Short log calls of the crypto module, written through PkiLog.
 */
public class CTLog {

    public static void d(String tag, String msg) {
        PkiLog.logDebug(tag, msg);
    }

    public static void e(String tag, String msg) {
        PkiLog.logInfo(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        PkiLog.logError(tag, throwable);
    }
}
