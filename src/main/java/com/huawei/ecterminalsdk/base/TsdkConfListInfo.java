/*
 * Pairs a count with a list of TsdkConfBaseInfo, each set and read through its own accessors;
 * nothing here ties currentCount to the list's size, so callers must keep the two in step.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

public class TsdkConfListInfo {
    private int currentCount;
    private List<TsdkConfBaseInfo> confInfoList;

    public List<TsdkConfBaseInfo> getConfInfoList() {
        return confInfoList;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getConfInfoList.
     */
    public void setConfInfoList(List<TsdkConfBaseInfo> confInfoList) {
        this.confInfoList = confInfoList;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    @Override
    public String toString() {
        return "TsdkConfListInfo{" +
                "currentCount=" + currentCount +
                ", confInfoList=" + TsdkLogHelper.listMakeUp(confInfoList) +
                '}';
    }
}
