/*
 * Holds four integer orientation values, portrait, seascape, landscape and choice, with plain
 * getters and setters and a toString that lists them in constructor order.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkVideoOrient
{
    private int choice;

    private int landscape;

    private int portrait;

    private int seascape;

    public TsdkVideoOrient() {}

    /**
     * Arguments come in the order portrait, seascape, landscape, choice, while the fields are
     * declared choice, landscape, portrait, seascape, so arguments passed in field order would
     * land in the wrong fields. The no-argument form leaves all four at 0. Values are plain ints,
     * and nothing here checks them against TsdkVideoOrientation.
     */
    public TsdkVideoOrient(int portrait, int seascape, int landscape, int choice)
    {
        this.portrait = portrait;
        this.seascape = seascape;
        this.landscape = landscape;
        this.choice = choice;
    }

    public int getChoice()
    {
        return this.choice;
    }

    public int getLandscape()
    {
        return this.landscape;
    }

    public int getPortrait()
    {
        return this.portrait;
    }

    public int getSeascape()
    {
        return this.seascape;
    }

    public void setChoice(int choice)
    {
        this.choice = choice;
    }

    public void setLandscape(int landscape)
    {
        this.landscape = landscape;
    }

    public void setPortrait(int portrait)
    {
        this.portrait = portrait;
    }

    public void setSeascape(int seascape)
    {
        this.seascape = seascape;
    }

    public String toString()
    {
        return "TsdkVideoOrient{portrait=" + this.portrait + ", seascape=" + this.seascape + ", landscape=" + this.landscape + ", choice=" + this.choice + '}';
    }
}
