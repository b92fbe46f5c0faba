/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK's log helper.
 */
package com.drabelio.zeta.android;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void logException(Throwable e) {
        Log.w("Zeta", e);
    }
}
