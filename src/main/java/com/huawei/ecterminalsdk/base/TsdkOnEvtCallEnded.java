/*
 * Reports that a call ended, giving the call id and its TsdkCallInfo.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 呼叫结束信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCallEnded}
 */
public class TsdkOnEvtCallEnded extends TsdkNotifyBase {

    public Param param;

    public static class Param {
        /**
         * 呼叫id
         */
        public int callId;

        /**
         * May be null; toString checks it before calling its toString and writes null instead.
         */
        public TsdkCallInfo callInfo;

        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    ", callInfo=" + (callInfo == null ? "null" : callInfo.toString()) +
                    '}';
        }
    }

}
