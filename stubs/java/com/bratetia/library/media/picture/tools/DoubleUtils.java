/* Stand-in for the picture selector library the app renamed to com.bratetia.library.media.picture (PictureSelector v2 API). Called members only. */
package com.bratetia.library.media.picture.tools;

import android.os.SystemClock;

public final class DoubleUtils {
    private static final long TIME = 600;
    // No earlier click: the first call passes even on a clock that starts near 0.
    private static long lastClickTime = -TIME;

    private DoubleUtils() {
    }

    /** True when called again within 600 ms of the last call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < TIME) return true;
        lastClickTime = now;
        return false;
    }
}
