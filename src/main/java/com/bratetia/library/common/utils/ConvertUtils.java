/*
 * Thin static forwarders: colour strings go to DGResource.getColor and dp values go to
 * DensityUtils.dp2px, giving config code a single entry point.
 */
package com.bratetia.library.common.utils;

import com.bratetia.library.uikit.utils.DGResource;

/**
 * Colour strings and dp values of the config in the values a view takes.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * "#RRGGBB" or "#AARRGGBB"; an invalid colour throws IllegalArgumentException.
     */
    public static int parseColor(String color) {
        return DGResource.getColor(color);
    }

    /**
     * An empty or invalid colour gives defaultColor.
     */
    public static int parseColor(String color, int defaultColor) {
        return DGResource.getColor(color, defaultColor);
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest whole pixel through DensityUtils; for example, 10 dp at density
        // 1.5 gives 15.
        return DensityUtils.dp2px(dp);
    }
}
