/*
 * Carries a decode-success event as a call id plus a decode-info object in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtDecodeSuccess extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int callId;
        public TsdkDecodeInfo decodeinfo;

        @Override
        public String toString() {
            // callId is printed via sensitiveInfoFilter(...).get(), and a missing decodeinfo
            // prints as "null".
            return "{" + "callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() + ", decodeinfo="
                    + (decodeinfo == null ? "null" : decodeinfo.toString()) + '}';
        }
    }
}
