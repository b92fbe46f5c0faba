/*
 * Video window display modes indexed 0 through 3; TsdkVideoRenderInfo and TsdkVideoWndInfo store
 * them as ints, and enumOf maps an int back.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkVideoWndDisplayMode
{
    TSDK_E_VIDEO_WND_DISPLAY_ZOOM(0), TSDK_E_VIDEO_WND_DISPLAY_CUT(1), TSDK_E_VIDEO_WND_DISPLAY_FULL(2), TSDK_E_VIDEO_WND_DISPLAY_BUTT(3);

    private int index;

    private TsdkVideoWndDisplayMode(int index)
    {
        this.index = index;
    }

    /**
     * Returns the first constant whose index equals value, or null. For example, 1 gives
     * TSDK_E_VIDEO_WND_DISPLAY_CUT and 7 gives null.
     */
    public static TsdkVideoWndDisplayMode enumOf(int value)
    {
        TsdkVideoWndDisplayMode[] modes = values();
        for (int i = 0; i < modes.length; i++)
            if (modes[i].getIndex() == value)
                return modes[i];
        return null;
    }

    public int getIndex()
    {
        return this.index;
    }

    public String toString()
    {
        return String.valueOf(this.index);
    }
}
