/*
 * Video window kinds indexed 0 through 4, stored as ints in TsdkVideoRenderInfo and
 * TsdkVideoWndInfo.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkVideoWndType
{
    TSDK_E_VIDEO_WND_REMOTE(0), TSDK_E_VIDEO_WND_LOCAL(1), TSDK_E_VIDEO_WND_PREVIEW(2), TSDK_E_VIDEO_WND_AUX_DATA(3), TSDK_E_VIDEO_WND_BUTT(4);

    private int index;

    private TsdkVideoWndType(int index)
    {
        this.index = index;
    }

    /**
     * Linear scan that returns null for unknown values. Because remote is 0, a window type never
     * set reads back as TSDK_E_VIDEO_WND_REMOTE.
     */
    public static TsdkVideoWndType enumOf(int value)
    {
        TsdkVideoWndType[] types = values();
        for (int i = 0; i < types.length; i++)
            if (types[i].getIndex() == value)
                return types[i];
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
