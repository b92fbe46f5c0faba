/*
 * Holds six integers for one window: ulRender, ulLable, ulWidth, ulHeight, bSharpness and
 * ulMaxBandwidth. TsdkUpdateSvcVideoWindow carries a list of these objects in its command.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSvcVideoWndInfo
{
    private int ulRender;
    private int ulLable;
    private int ulWidth;
    private int ulHeight;
    private int bSharpness;
    private int ulMaxBandwidth;

    /**
     * Every field starts at 0 and no setter checks its range, so width and height stay 0 until
     * they are set.
     */
    public int getUlHeight()
    {
        return ulHeight;
    }

    public int getUlLable()
    {
        return ulLable;
    }

    public int getUlMaxBandwidth()
    {
        return ulMaxBandwidth;
    }

    public int getUlRender()
    {
        return ulRender;
    }

    public int getUlWidth()
    {
        return ulWidth;
    }

    /**
     * The bSharpness accessors are named getbSharpness and setbSharpness, with a lowercase b after
     * get and set.
     */
    public int getbSharpness()
    {
        return bSharpness;
    }

    public void setUlHeight(int ulHeight)
    {
        this.ulHeight = ulHeight;
    }

    public void setUlLable(int ulLable)
    {
        this.ulLable = ulLable;
    }

    public void setUlMaxBandwidth(int ulMaxBandwidth)
    {
        this.ulMaxBandwidth = ulMaxBandwidth;
    }

    public void setUlRender(int ulRender)
    {
        this.ulRender = ulRender;
    }

    public void setUlWidth(int ulWidth)
    {
        this.ulWidth = ulWidth;
    }

    public void setbSharpness(int bSharpness)
    {
        this.bSharpness = bSharpness;
    }

    @Override
    public String toString()
    {
        // All six fields are printed as raw numbers, in declaration order, with no filtering.
        return "TsdkSvcVideoWndInfo{"
                + "ulRender=" + ulRender
                + ", ulLable=" + ulLable
                + ", ulWidth=" + ulWidth
                + ", ulHeight=" + ulHeight
                + ", bSharpness=" + bSharpness
                + ", ulMaxBandwidth=" + ulMaxBandwidth
                + "}";
    }
}
