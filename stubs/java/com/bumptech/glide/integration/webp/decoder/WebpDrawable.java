/*
 * Stand-in for the animated-WebP drawable of Glide's WebP integration (not served by a registry).
 * No WebP decoder is registered here, so Glide never hands out this resource; the class exists so
 * that the callers can name it as the target of an optional transformation.
 */
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class WebpDrawable extends Drawable {

    /**
     * This stub draws nothing, unlike the library's WebpDrawable, which draws the current
     * animation frame.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
