/*
 * Maps each video orientation constant to a fixed integer index from 0 through 4, and maps an int
 * back to a constant.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkVideoOrientation
{
    TSDK_E_VIDEO_ORIENTATION_DEVICE_DEFAULT(0), TSDK_E_VIDEO_ORIENTATION_VERTICAL_SCREEN(1), TSDK_E_VIDEO_ORIENTATION_HORIZONTAL_SCREEN(2), TSDK_E_VIDEO_ORIENTATION_REVERSE_HORIZONTAL_SCREEN(3), TSDK_E_VIDEO_ORIENTATION_BUTT(4);

    private int index;

    private TsdkVideoOrientation(int index)
    {
        this.index = index;
    }

    /**
     * Scans the constants in order and returns the first whose index equals value, or null if none
     * matches. For example, enumOf(2) gives TSDK_E_VIDEO_ORIENTATION_HORIZONTAL_SCREEN and
     * enumOf(5) gives null.
     */
    public static TsdkVideoOrientation enumOf(int value)
    {
        TsdkVideoOrientation[] orientations = values();
        for (int i = 0; i < orientations.length; i++)
            if (orientations[i].getIndex() == value)
                return orientations[i];
        return null;
    }

    public int getIndex()
    {
        return this.index;
    }

    /**
     * Prints the index, not the constant name, so HORIZONTAL_SCREEN prints as 2.
     */
    public String toString()
    {
        return String.valueOf(this.index);
    }
}
