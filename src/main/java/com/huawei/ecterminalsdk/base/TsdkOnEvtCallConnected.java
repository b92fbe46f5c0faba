/*
 * Reports that a call connected, carrying the call id, an int rejoin flag and the TsdkCallInfo for
 * the call.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 通话接通信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCallConnected}
 */
public class TsdkOnEvtCallConnected extends TsdkNotifyBase {
    public Param param;

    public static class Param {

        public int callId;
        public int isRejoinConf;

        public TsdkCallInfo callInfo;

        /**
         * Masks callId through TsdkLogHelper.sensitiveInfoFilter; isRejoinConf is printed raw and
         * callInfo as null when unset.
         */
        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    ", isRejoinConf=" + isRejoinConf +
                    ", callInfo=" + (callInfo == null ? "null" : callInfo.toString()) +
                    '}';
        }
    }

}
