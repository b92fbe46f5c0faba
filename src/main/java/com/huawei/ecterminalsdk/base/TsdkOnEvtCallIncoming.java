/*
 * Reports an incoming call: its id, an int maybeVideoCall hint and the TsdkCallInfo for the call.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 来电信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCallIncoming}
 */
public class TsdkOnEvtCallIncoming extends TsdkNotifyBase {

    public Param param;

    public static class Param {
        /**
         * 呼叫id
         */
        public int callId;
        /**
         * An int flag rather than a boolean; it is logged as is, while callId is masked in
         * toString.
         */
        public int maybeVideoCall;

        public TsdkCallInfo callInfo;

        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    ", maybeVideoCall=" + maybeVideoCall +
                    ", callInfo=" + (callInfo == null ? "null" : callInfo.toString()) +
                    '}';
        }
    }

}
