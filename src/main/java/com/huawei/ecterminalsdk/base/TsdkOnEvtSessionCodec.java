/*
 * Event payload carrying a call id and its session codec information; toString filters callId and
 * writes "null" when codecInfo is unset.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtSessionCodec extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int callId;

        public TsdkSessionCodec codecInfo;

        public String toString() {
            return "{callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() + ", codecInfo=" + (codecInfo == null ? "null" : codecInfo.toString()) + '}';
        }
    }
}
