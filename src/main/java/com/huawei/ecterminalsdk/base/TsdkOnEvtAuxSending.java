/*
 * Signals that auxiliary stream sending began on the call named by Param.callId.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 辅流开始发送信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtAuxSending}
 */
public class TsdkOnEvtAuxSending extends TsdkNotifyBase {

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
