/*
 * Signals ringback on a call; the only payload is the call id.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 回铃信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCallRingback}
 */
public class TsdkOnEvtCallRingback extends TsdkNotifyBase {

    public Param param;

    public static class Param {

        public int callId;/* 呼叫id*/

        /**
         * The id is masked through TsdkLogHelper.sensitiveInfoFilter before printing.
         */
        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    '}';
        }
    }

}
