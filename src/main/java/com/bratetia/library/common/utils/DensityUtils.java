/*
 * Converts dp using the system display density from Resources.getSystem(), so no Context is
 * needed. Reads a view's size, and runs a measure pass when layout has not yet given it one.
 */
package com.bratetia.library.common.utils;

import android.content.res.Resources;
import android.view.View;

/**
 * dp sizes in pixels, and the size of a view before or after its layout.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp in pixels, not rounded.
     */
    public static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * dp in whole pixels, rounded.
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds the value: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp(dp) + 0.5f);
    }

    /**
     * The laid-out width, or the width the view measures to while it has none.
     */
    public static int viewWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        measure(view);
        return view.getMeasuredWidth();
    }

    /**
     * The laid-out height, or the height the view measures to while it has none.
     */
    public static int viewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        // UNSPECIFIED with size 0 lets the view report the size it wants, with no bound from a
        // parent. The call overwrites the view's stored measured size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
