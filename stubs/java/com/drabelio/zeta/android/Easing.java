/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK's UI helpers: easing curves
 * (t = elapsed, b = start, c = change, d = duration), clamped at the end.
 */
package com.drabelio.zeta.android;

public final class Easing {

    private Easing() {
    }

    private static float progress(float t, float d) {
        return d <= 0 ? 1f : Math.min(1f, Math.max(0f, t / d));
    }

    public static float linear(float t, float b, float c, float d) {
        return c * progress(t, d) + b;
    }

    public static float accelerate(float t, float b, float c, float d) {
        float p = progress(t, d);
        return c * p * p + b;
    }

    public static float smooth(float t, float b, float c, float d) {
        float p = progress(t, d);
        return c * p * p * (3 - 2 * p) + b;
    }
}
