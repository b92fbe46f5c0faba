/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK's device helpers: the screen brightness.
 */
package com.drabelio.zeta.android;

import android.content.Context;
import android.provider.Settings;

public final class BrightnessUtils {

    private BrightnessUtils() {
    }

    /** The system screen brightness (0-255), or -1 when it cannot be read. */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }
}
