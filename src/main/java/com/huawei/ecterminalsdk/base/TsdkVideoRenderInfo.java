/*
 * Stores a video window's render settings as three integer indexes taken from
 * TsdkVideoWndDisplayMode, TsdkVideoWndType and TsdkVideoWndMirrorType. The constructor and
 * setters take the enums, while the getters return the stored ints, so a caller that needs an enum
 * back converts the int with that enum's enumOf.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkVideoRenderInfo
{
    private int displayType;

    private int mirrorType;

    private int renderType;

    public TsdkVideoRenderInfo() {}

    /**
     * Each argument must be non-null, because getIndex is called on it. For example,
     * TSDK_E_VIDEO_WND_DISPLAY_FULL, TSDK_E_VIDEO_WND_LOCAL and TSDK_E_VIDEO_WND_MIRROR_HORIZONTAL
     * store 2, 1 and 2.
     */
    public TsdkVideoRenderInfo(TsdkVideoWndDisplayMode displayMode, TsdkVideoWndType wndType, TsdkVideoWndMirrorType mirrorType)
    {
        this.displayType = displayMode.getIndex();
        this.renderType = wndType.getIndex();
        this.mirrorType = mirrorType.getIndex();
    }

    public int getDisplayType()
    {
        return this.displayType;
    }

    public int getMirrorType()
    {
        return this.mirrorType;
    }

    public int getRenderType()
    {
        return this.renderType;
    }

    public void setDisplayType(TsdkVideoWndDisplayMode displayMode)
    {
        this.displayType = displayMode.getIndex();
    }

    public void setMirrorType(TsdkVideoWndMirrorType mirrorType)
    {
        this.mirrorType = mirrorType.getIndex();
    }

    public void setRenderType(TsdkVideoWndType wndType)
    {
        this.renderType = wndType.getIndex();
    }

    public String toString()
    {
        return "TsdkVideoRenderInfo{displayType=" + this.displayType + ", renderType=" + this.renderType + ", mirrorType=" + this.mirrorType + '}';
    }
}
