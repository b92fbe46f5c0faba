/*
 * Reports that a call was destroyed, giving its id and the TsdkCallInfo describing it.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 呼叫销毁信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCallDestroy}
 */
public class TsdkOnEvtCallDestroy extends TsdkNotifyBase {
    public Param param;

    public static class Param {

        public int callId;

        public TsdkCallInfo callInfo;

        /**
         * callId is filtered through TsdkLogHelper.sensitiveInfoFilter; callInfo prints as null
         * when absent.
         */
        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    ", callInfo=" + (callInfo == null ? "null" : callInfo.toString()) +
                    '}';
        }
    }

}
