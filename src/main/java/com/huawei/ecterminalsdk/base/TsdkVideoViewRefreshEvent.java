/*
 * Two view refresh events with indexes 1 and 2; enumOf converts an int back to a constant.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkVideoViewRefreshEvent
{
    TSDK_E_VIDEO_LOCAL_VIEW_ADD(1), TSDK_E_VIDEO_LOCAL_VIEW_REMOVE(2);

    private int index;

    private TsdkVideoViewRefreshEvent(int index)
    {
        this.index = index;
    }

    /**
     * Returns null for any value other than 1 or 2. That includes 0, which is what an unset event
     * field in TsdkVideoViewRefresh holds.
     */
    public static TsdkVideoViewRefreshEvent enumOf(int value)
    {
        TsdkVideoViewRefreshEvent[] events = values();
        for (int i = 0; i < events.length; i++)
            if (events[i].getIndex() == value)
                return events[i];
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
