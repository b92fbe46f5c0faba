/*
 * Mirror modes for a video window indexed 0 through 3; TsdkVideoRenderInfo stores the index, and
 * enumOf maps an int back.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkVideoWndMirrorType
{
    TSDK_E_VIDEO_WND_MIRROR_DEFAULE(0), TSDK_E_VIDEO_WND_MIRROR_VERTICAL(1), TSDK_E_VIDEO_WND_MIRROR_HORIZONTAL(2), TSDK_E_VIDEO_WND_MIRROR_BUTT(3);

    private int index;

    private TsdkVideoWndMirrorType(int index)
    {
        this.index = index;
    }

    /**
     * Returns null when no index matches. For example, enumOf(3) gives
     * TSDK_E_VIDEO_WND_MIRROR_BUTT, but enumOf(-1) gives null.
     */
    public static TsdkVideoWndMirrorType enumOf(int value)
    {
        TsdkVideoWndMirrorType[] types = values();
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
