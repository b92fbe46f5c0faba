/*
 * Four ints with no accessors; toString is the only way code here exposes them.
 */
package com.huawei.ecterminalsdk.base;

/**
 * Position and size of a video window.
 */
public class TsdkCoordinateInfo
{
    private int x;

    private int y;

    private int width;

    private int height;

    public String toString()
    {
        return "TsdkCoordinateInfo{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + '}';
    }
}
