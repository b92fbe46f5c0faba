/*
 * Signals that auxiliary stream reception began for a call, identified by callId in Param.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 辅流开始接收信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtAuxDataRecving}
 */
public class TsdkOnEvtAuxDataRecving extends TsdkNotifyBase {
    public Param param;

    public static class Param {

        /**
         * 呼叫id
         */
        public int callId;

        /**
         * callId is printed only after TsdkLogHelper.sensitiveInfoFilter, with the get() result
         * cast to String.
         */
        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    '}';
        }
    }

}
