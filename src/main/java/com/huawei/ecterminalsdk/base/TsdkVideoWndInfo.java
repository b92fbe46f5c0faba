/*
 * Describes one video window through its index, render value, display mode, reference count,
 * session id, coordinate object, start image path and window type. The display mode and window
 * type are set from enums but are kept and returned as their integer indexes, while every other
 * field is stored as given. toString lists most of the fields and writes the coordinate through
 * its own toString.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkVideoWndInfo
{
    private TsdkCoordinateInfo coordinate;

    private int displayMode;

    private int index;

    /**
     * Only stored and returned here; no method in this class changes it on its own.
     */
    private int refCount;

    private int render;

    private int sessionId;

    private String startImageFilePath;

    private int videoWndType;

    public TsdkVideoWndInfo() {}

    /**
     * displayMode and videoWndType must be non-null, because getIndex is called on them.
     * coordinate and startImageFilePath keep the given references and may be null. For example,
     * TSDK_E_VIDEO_WND_DISPLAY_ZOOM and TSDK_E_VIDEO_WND_PREVIEW store 0 and 2.
     */
    public TsdkVideoWndInfo(int index, int render, TsdkVideoWndDisplayMode displayMode, int refCount, int sessionId, TsdkCoordinateInfo coordinate, String startImageFilePath, TsdkVideoWndType videoWndType)
    {
        this.index = index;
        this.render = render;
        this.displayMode = displayMode.getIndex();
        this.refCount = refCount;
        this.sessionId = sessionId;
        this.coordinate = coordinate;
        this.startImageFilePath = startImageFilePath;
        this.videoWndType = videoWndType.getIndex();
    }

    public TsdkCoordinateInfo getCoordinate()
    {
        return this.coordinate;
    }

    /**
     * Returns the stored int; TsdkVideoWndDisplayMode.enumOf turns it back into a constant, or
     * into null if it matches none.
     */
    public int getDisplayMode()
    {
        return this.displayMode;
    }

    public int getIndex()
    {
        return this.index;
    }

    public int getRefCount()
    {
        return this.refCount;
    }

    public int getRender()
    {
        return this.render;
    }

    public int getSessionId()
    {
        return this.sessionId;
    }

    public String getStartImageFilePath()
    {
        return this.startImageFilePath;
    }

    public int getVideoWndType()
    {
        return this.videoWndType;
    }

    public void setCoordinate(TsdkCoordinateInfo coordinate)
    {
        this.coordinate = coordinate;
    }

    public void setDisplayMode(TsdkVideoWndDisplayMode displayMode)
    {
        this.displayMode = displayMode.getIndex();
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setRefCount(int refCount)
    {
        this.refCount = refCount;
    }

    public void setRender(int render)
    {
        this.render = render;
    }

    public void setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setStartImageFilePath(String startImageFilePath)
    {
        this.startImageFilePath = startImageFilePath;
    }

    public void setVideoWndType(TsdkVideoWndType videoWndType)
    {
        this.videoWndType = videoWndType.getIndex();
    }

    public String toString()
    {
        // sessionId and startImageFilePath are not included in the text.
        StringBuilder builder = new StringBuilder().append("TsdkVideoWndInfo{index=").append(this.index).append(", render=").append(this.render).append(", displayMode=").append(this.displayMode).append(", refCount=").append(this.refCount).append(", coordinate=");
        TsdkCoordinateInfo coordinateInfo = this.coordinate;
        String coordinateText;
        // A null coordinate is written as the word null, so toString is never called on a null
        // reference.
        if (coordinateInfo == null)
            coordinateText = "null";
        else
            coordinateText = coordinateInfo.toString();
        return builder.append(coordinateText).append(", videoWndType=").append(this.videoWndType).append('}').toString();
    }
}
