/*
 * Event payload carrying only a call id; its toString routes callId through
 * TsdkLogHelper.sensitiveInfoFilter before printing.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtRefuseOpenVideoInd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int callId;

        public String toString() {
            return "{callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() + "}";
        }
    }
}
