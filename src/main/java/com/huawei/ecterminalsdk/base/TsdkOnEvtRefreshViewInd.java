/*
 * Event payload holding a call id and video view refresh data under param; Param.toString passes
 * callId through TsdkLogHelper.sensitiveInfoFilter and prints "null" when refreshInfo is unset.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtRefreshViewInd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int callId;
        public TsdkVideoViewRefresh refreshInfo;

        public String toString() {
            return "{callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get()
                    + ", refreshInfo="
                    + (refreshInfo == null ? "null" : refreshInfo.toString())
                    + '}';
        }
    }
}
