/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK's event tracker: events go to logcat.
 */
package com.drabelio.zeta.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public int detectCount;

    public void trackEvent(String eventKey, Map<String, String> params) {
        Log.d("ZetaTracker", eventKey + " " + params);
    }

    public void trackSimpleEvent(String eventKey) {
        Log.d("ZetaTracker", eventKey);
    }

    public void flush() {
    }
}
