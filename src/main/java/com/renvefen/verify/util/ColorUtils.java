/*
 * Helpers that judge whether a colour is light from an integer grey level.
 */
package com.renvefen.verify.util;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * 判断亮色
     */
    public static boolean colorIsLight(int color, int grayTh) {
        return colorToGrey(color) > grayTh;
    }

    public static boolean colorIsLight(int color) {
        // The threshold 255 / 2 is 127, so a grey of 128 or above counts as light.
        return colorIsLight(color, 255 / 2);
    }

    public static int colorToGrey(int color) {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);

        // The weights add up to 128, so >> 7 divides by 128. White gives 255·128 >> 7 = 255.
        final int y = (38 * r + 75 * g + 15 * b) >> 7;
        return y;
    }

}
