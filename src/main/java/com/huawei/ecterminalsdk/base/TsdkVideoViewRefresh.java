/*
 * Records a video view refresh as two integer indexes, a view type from TsdkVideoViewType and an
 * event from TsdkVideoViewRefreshEvent. The enums go in and ints come out.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkVideoViewRefresh
{
    private int event;

    private int viewType;

    public TsdkVideoViewRefresh() {}

    /**
     * Both enums must be non-null. For example, TSDK_E_VIEW_VIDEO_VIEW with
     * TSDK_E_VIDEO_LOCAL_VIEW_REMOVE stores viewType 2 and event 2. The no-argument form leaves
     * both at 0.
     */
    public TsdkVideoViewRefresh(TsdkVideoViewType viewType, TsdkVideoViewRefreshEvent event)
    {
        this.viewType = viewType.getIndex();
        this.event = event.getIndex();
    }

    public int getEvent()
    {
        return this.event;
    }

    public int getViewType()
    {
        return this.viewType;
    }

    public void setEvent(TsdkVideoViewRefreshEvent event)
    {
        this.event = event.getIndex();
    }

    public void setViewType(TsdkVideoViewType viewType)
    {
        this.viewType = viewType.getIndex();
    }

    public String toString()
    {
        return "TsdkVideoViewRefresh{viewType=" + this.viewType + ", event=" + this.event + '}';
    }
}
