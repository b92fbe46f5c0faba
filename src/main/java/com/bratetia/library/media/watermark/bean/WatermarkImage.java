/*
 * Bundles one watermark bitmap with a WatermarkPosition and a design size. Callers build it
 * through chained setters that each return the same instance, and readers get the values back
 * through the getters.
 */
package com.bratetia.library.media.watermark.bean;

import android.graphics.Bitmap;

/**
 * One watermark picture with its position and its design size (the length of the background's
 * shorter side the offsets and the picture were designed for; 0 keeps the picture's own size).
 */
public class WatermarkImage {
    private final Bitmap image;
    /**
     * Made once for each image and never replaced. getPosition returns this same object, and its
     * setters are package-private, so code outside the package changes it only through the setters
     * below.
     */
    private final WatermarkPosition position = new WatermarkPosition();
    /**
     * Stays 0 until setSize is called.
     */
    private float size;

    public WatermarkImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public WatermarkPosition getPosition() {
        return position;
    }

    public float getSize() {
        return size;
    }

    public WatermarkImage setGravity(int gravity) {
        position.setGravity(gravity);
        return this;
    }

    public WatermarkImage setPositionX(int x) {
        position.setPositionX(x);
        return this;
    }

    public WatermarkImage setPositionY(int y) {
        position.setPositionY(y);
        return this;
    }

    public WatermarkImage setSize(float size) {
        this.size = size;
        return this;
    }
}
