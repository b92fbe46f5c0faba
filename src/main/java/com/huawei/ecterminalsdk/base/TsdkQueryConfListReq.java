/*
 * Request holding the paging window for a conference list query: an end time string, a page index
 * and a page size, all set through plain accessors.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 查询会议列表请求类
 */
public class TsdkQueryConfListReq {
    //查询结束时间
    private String queryEndTime;
    //页索引
    private int pageIndex;
    //页大小
    private int pageSize;

    /**
     * The class declares no constructor, so pageIndex and pageSize stay 0 and queryEndTime stays
     * null until their setters run.
     */
    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public String getQueryEndTime() {
        return this.queryEndTime;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQueryEndTime(String queryEndTime) {
        this.queryEndTime = queryEndTime;
    }

    /**
     * Only queryEndTime goes through TsdkLogHelper.sensitiveInfoFilter; pageIndex and pageSize are
     * printed as plain numbers.
     */
    public String toString() {
        return "TsdkQueryConfListReq{" +
                "queryEndTime='" + TsdkLogHelper.sensitiveInfoFilter(queryEndTime).get() + '\'' +
                ", pageIndex=" + pageIndex +
                ", pageSize=" + pageSize + "}";
    }
}
