/*
 * Holds an uplink and a downlink network level as plain ints, set and read through paired
 * accessors with no range check. A new instance reports 0 for both.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkNetLevel
{
    /**
     * 上行网络等级。
     */
    private int upNetLevel;

    /**
     * 下行网络等级。
     */
    private int downNetLevel;

    /**
     * getUpNetLevel .
     *
     * @return int
     */
    public int getUpNetLevel()
    {
        return upNetLevel;
    }

    /**
     * getDownNetLevel .
     *
     * @return int
     */
    public int getDownNetLevel()
    {
        return downNetLevel;
    }

    /**
     * setUpNetLevel .
     *
     * @param upNetLevel int
     */
    public void setUpNetLevel(int upNetLevel)
    {
        // Accepts any int, including negative values, and getUpNetLevel returns it unchanged. The
        // same holds for the downlink setter and getter.
        this.upNetLevel = upNetLevel;
    }

    /**
     * setDownNetLevel .
     *
     * @param downNetLevel int
     */
    public void setDownNetLevel(int downNetLevel)
    {
        this.downNetLevel = downNetLevel;
    }

    @Override
    public String toString()
    {
        return "TsdkNetLevel{" + "upNetLevel=" + upNetLevel + ", downNetLevel='" + downNetLevel + '}';
    }
}
