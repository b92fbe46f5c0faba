/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK's device helpers: the OS version.
 */
package com.drabelio.zeta.android;

import android.os.Build;

public final class SystemInfo {

    private SystemInfo() {
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
