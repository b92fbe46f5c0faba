/*
 * Event payload carrying a call id and modified session details; toString filters callId and
 * writes "null" when sessionInfo is unset.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtSessionModified extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int callId;

        public TsdkSessionModified sessionInfo;

        public String toString() {
            return "{callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() + ", sessionInfo=" + (sessionInfo == null ? "null" : sessionInfo.toString()) + '}';
        }
    }
}
