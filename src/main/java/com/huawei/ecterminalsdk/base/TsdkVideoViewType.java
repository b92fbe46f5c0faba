/*
 * Video view kinds indexed 1 through 4, with lookup from an int and a toString that returns the
 * index as text.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkVideoViewType
{
    TSDK_E_VIEW_LOCAL_PREVIEW(1), TSDK_E_VIEW_VIDEO_VIEW(2), TSDK_E_VIEW_AUX_DATA_VIEW(3), TSDK_E_VIDEO_VIEW_BUTT(4);

    private int index;

    private TsdkVideoViewType(int index)
    {
        this.index = index;
    }

    /**
     * Linear scan over values(). Since 0 matches no constant, a viewType left at 0 by
     * TsdkVideoViewRefresh's no-argument constructor maps to null.
     */
    public static TsdkVideoViewType enumOf(int value)
    {
        TsdkVideoViewType[] types = values();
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
