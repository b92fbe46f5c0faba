/*
 * Rounds bitmap corners for Glide using TransformationUtils.roundedCorners, with the radius as the
 * only setting and part of every cache key.
 */
package com.bratetia.module.chat.uikit.common.util.media;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image corners by the given radius in pixels.
 */
public class CornerTransform extends BitmapTransformation {

    private static final String ID = "com.bratetia.module.chat.CornerTransform";
    private final int radius;

    public CornerTransform(Context context, float radius) {
        // The radius is truncated to whole pixels, so 8.7 becomes 8; the context is not kept.
        this.radius = (int) radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Glide compares transformations when building memory-cache keys, so equal radii must
        // compare equal and hash alike.
        return o instanceof CornerTransform && ((CornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk-cache key is ID plus radius, so changing ID makes earlier disk results
        // unreachable.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
