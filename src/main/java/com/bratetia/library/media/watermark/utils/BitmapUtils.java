/*
 * Static helper that rescales a bitmap by a factor; the private constructor keeps the class from
 * being instantiated.
 */
package com.bratetia.library.media.watermark.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the watermark library.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The bitmap scaled by the factor (at least 1x1 pixel); the same bitmap for a factor of 1. */
    public static Bitmap resizeBitmap(Bitmap src, float scale) {
        if (scale == 1f) return src;
        // For example, a 300x200 bitmap at scale 0.5 gives 150x100; at 0.001 both sides round to 0
        // and are clamped to 1.
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        // The true flag asks for filtered scaling.
        return Bitmap.createScaledBitmap(src, w, h, true);
    }
}
