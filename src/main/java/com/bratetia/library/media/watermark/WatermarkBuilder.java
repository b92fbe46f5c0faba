/*
 * Collects a background source, an output size and watermark images, and getWatermark passes them
 * to the package-private Watermark constructor. The size defaults to the background's own size and
 * can be overridden. Null images and null lists are skipped when loading.
 */
package com.bratetia.library.media.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bratetia.library.media.watermark.bean.WatermarkImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link Watermark}: a background (bitmap, the picture of an image view, or none) and the
 * watermark images to draw on it.
 */
public final class WatermarkBuilder {
    private final Context context;
    private final Bitmap background;
    private int width;
    private int height;
    private final List<WatermarkImage> images = new ArrayList<>();

    private WatermarkBuilder(Context context, Bitmap background) {
        this.context = context;
        this.background = background;
        if (background != null) {
            width = background.getWidth();
            height = background.getHeight();
        }
    }

    public static WatermarkBuilder create(Context context) {
        return new WatermarkBuilder(context, null);
    }

    public static WatermarkBuilder create(Context context, Bitmap background) {
        return new WatermarkBuilder(context, background);
    }

    public static WatermarkBuilder create(Context context, ImageView imageView) {
        Drawable d = imageView.getDrawable();
        // Only a BitmapDrawable provides a background. Any other drawable, or none, leaves a blank
        // canvas sized to the view; that size is 0 by 0 before layout, and getOutputImage then
        // returns null.
        Bitmap bg = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        WatermarkBuilder b = new WatermarkBuilder(context, bg);
        if (bg == null) {
            b.width = imageView.getWidth();
            b.height = imageView.getHeight();
        }
        return b;
    }

    public WatermarkBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public WatermarkBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public WatermarkBuilder loadWatermarkImage(WatermarkImage image) {
        if (image != null) images.add(image);
        return this;
    }

    public WatermarkBuilder loadWatermarkImages(List<WatermarkImage> list) {
        if (list != null) {
            for (WatermarkImage image : list) loadWatermarkImage(image);
        }
        return this;
    }

    public Watermark getWatermark() {
        Bitmap bg = background;
        // The background is rescaled only when a set size differs from it and both sides are
        // positive; the original bitmap is left unchanged. For example, a 2000 by 1500 bitmap with
        // setWidth(1000) and setHeight(750) becomes 1000 by 750, while setting only the width to
        // 1000 gives 1000 by 1500.
        if (bg != null && (width != bg.getWidth() || height != bg.getHeight()) && width > 0 && height > 0) {
            bg = Bitmap.createScaledBitmap(bg, width, height, true);
        }
        return new Watermark(bg, width, height, images);
    }
}
