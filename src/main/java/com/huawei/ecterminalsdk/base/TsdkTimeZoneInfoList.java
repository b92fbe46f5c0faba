/*
 * Holds a list of TsdkTimeZoneInfo entries together with a separate count; both are set by setters
 * after the no-argument constructor, and toString reports them.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

public class TsdkTimeZoneInfoList {
 
    /**
     * 时区信息
     */
    private List<TsdkTimeZoneInfo> timeZoneInfoList;
 
    /**
     * 时区信息数量
     */
    private int timeZoneNumber;
 
    /**
      *
      * TsdkTimeZoneInfoList 构造函数
      *
      */
    public TsdkTimeZoneInfoList() {}
 
    /**
     *
     * 获取 timeZoneInfoList
     *
     * @return List<TsdkTimeZoneInfo> timeZoneInfoList
     */
    public List<TsdkTimeZoneInfo> getTimeZoneInfoList() {
        // Returns the stored list itself, or null if setTimeZoneInfoList was never called.
        return timeZoneInfoList;
    }
 
    /**
     *
     * 获取 timeZoneNumber
     *
     * @return int timeZoneNumber
     */
    public int getTimeZoneNumber() {
        return timeZoneNumber;
    }
 
    /**
     *
     * 设置 timeZoneInfoList
     *
     * @param timeZoneInfoList
     *          timeZoneInfoList
     */
    public void setTimeZoneInfoList(List<TsdkTimeZoneInfo> timeZoneInfoList) {
        this.timeZoneInfoList = timeZoneInfoList;
    }
 
    /**
     *
     * 设置 timeZoneNumber
     *
     * @param timeZoneNumber
     *          timeZoneNumber
     */
    public void setTimeZoneNumber(int timeZoneNumber) {
        // The count is kept as given and is not compared with the list size.
        this.timeZoneNumber = timeZoneNumber;
    }
 
    @Override
    public String toString() {
        // The count comes first, then the list as formatted by TsdkLogHelper.listMakeUp.
        return "TsdkTimeZoneInfoList{"
                + "timeZoneNumber="
                + timeZoneNumber
                + ", timeZoneInfoList="
                + TsdkLogHelper.listMakeUp(timeZoneInfoList)
                + '}';
    }
}
