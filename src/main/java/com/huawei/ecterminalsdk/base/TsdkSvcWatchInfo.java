/*
 * Pairs a total count with a list of TsdkWatchList entries. It can be built empty and filled by
 * setters, or built in one step by the two-argument constructor.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

public class TsdkSvcWatchInfo
{
    private int totalCount;
    private List<TsdkWatchList> watchList;

    public TsdkSvcWatchInfo() {}

    public int getTotalCount()
    {
        return totalCount;
    }

    public List<TsdkWatchList> getWatchList()
    {
        return watchList;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public void setWatchList(List<TsdkWatchList> watchList)
    {
        this.watchList = watchList;
    }

    @Override
    public String toString()
    {
        // totalCount is printed as stored rather than taken from the list, and the list is
        // formatted by TsdkLogHelper.listMakeUp.
        return "TsdkSvcWatchInfo{"
                + "totalCount=" + totalCount
                + ", watchList=" + TsdkLogHelper.listMakeUp(watchList)
                + "}";
    }

    public TsdkSvcWatchInfo(int totalCount, List<TsdkWatchList> watchList) {
        this.totalCount = totalCount;
        this.watchList = watchList;
    }
}
