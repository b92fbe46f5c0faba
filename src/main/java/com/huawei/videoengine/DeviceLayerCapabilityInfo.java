/*
 * A mutable holder for one capability, with a getter and setter per field and no checks on the
 * values.
 */
package com.huawei.videoengine;

/**
 * One capture capability of a camera: preview size, preview format and frame rate.
 */
public class DeviceLayerCapabilityInfo {
    private int width;
    private int height;
    private int format;
    private int fps;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }
}
