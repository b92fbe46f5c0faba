/*
 * Signals that auxiliary stream reception stopped for the call named by Param.callId.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 辅流停止信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtAuxDataStopped}
 */
public class TsdkOnEvtAuxDataStopped extends TsdkNotifyBase {
    public Param param;

    public static class Param {

        public int callId;

        /**
         * The id is passed through TsdkLogHelper.sensitiveInfoFilter and cast to String before
         * printing.
         */
        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    '}';
        }
    }

}
