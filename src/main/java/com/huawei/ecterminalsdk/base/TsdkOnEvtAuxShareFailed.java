/*
 * Reports a failed auxiliary stream share: the call id plus an int errorType code.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 辅流共享失败信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtAuxShareFailed}
 */
public class TsdkOnEvtAuxShareFailed extends TsdkNotifyBase {

    public Param param;

    public static class Param {

        /**
         * 呼叫id
         */
        public int callId;

        public int errorType;

        /**
         * Only callId goes through TsdkLogHelper.sensitiveInfoFilter; errorType is printed as is.
         */
        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    ", errorType=" + errorType +
                    '}';
        }
    }

}
