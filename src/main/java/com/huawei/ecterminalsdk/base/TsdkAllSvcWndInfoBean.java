/*
 * A plain bean for one SVC video window, holding render, lable, width, height, the isSharpness
 * flag and maxBandwidth. Each field has a getter and a setter, and toString lists every field.
 * Setters store values as given, with no range checks, so zero or negative sizes pass through
 * unchanged.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkAllSvcWndInfoBean {

    private int render;

    private int lable;

    private int width;

    private int height;

    /**
     * An int flag, not a boolean, so any int value is kept exactly as set.
     */
    private int isSharpness;

    private int maxBandwidth;

    public int getHeight() {
        return height;
    }

    public int getIsSharpness() {
        return isSharpness;
    }

    public int getLable() {
        return lable;
    }

    public int getMaxBandwidth() {
        return maxBandwidth;
    }

    public int getRender() {
        return render;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsSharpness(int isSharpness) {
        this.isSharpness = isSharpness;
    }

    public void setLable(int lable) {
        this.lable = lable;
    }

    public void setMaxBandwidth(int maxBandwidth) {
        this.maxBandwidth = maxBandwidth;
    }

    public void setRender(int render) {
        this.render = render;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prints every field as is, with no sensitiveInfoFilter, because all of them are ints.
     */
    @Override
    public String toString() {
        return "TsdkAllSvcWndInfoBean{"
                + "render="
                + render
                + ", lable="
                + lable
                + ", width="
                + width
                + ", height="
                + height
                + ", isSharpness="
                + isSharpness
                + ", maxBandwidth="
                + maxBandwidth
                + "}";
    }
}
