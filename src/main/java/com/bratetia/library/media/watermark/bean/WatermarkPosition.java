/*
 * Plain holder for a watermark's x and y offsets and its gravity code. Anyone can read them, but
 * only code in the same package, such as WatermarkImage, can set them.
 */
package com.bratetia.library.media.watermark.bean;

/**
 * Where a watermark image sits: offsets in design pixels and the gravity (0 top-left, 1 top-right,
 * 2 bottom-right, 3 bottom-left, 4 top-center, 5 bottom-center, 6 center).
 */
public class WatermarkPosition {
    private int positionX;
    private int positionY;
    /**
     * Defaults to 0, which the table above reads as top-left, so an image with no setGravity call
     * sits top-left.
     */
    private int gravity;

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public int getGravity() {
        return gravity;
    }

    WatermarkPosition setPositionX(int positionX) {
        this.positionX = positionX;
        return this;
    }

    WatermarkPosition setPositionY(int positionY) {
        this.positionY = positionY;
        return this;
    }

    WatermarkPosition setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
