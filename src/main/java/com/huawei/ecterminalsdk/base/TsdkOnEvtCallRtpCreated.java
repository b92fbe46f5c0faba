/*
 * Signals that RTP was created for the call given by Param.callId.
 */
package com.huawei.ecterminalsdk.base;

/**
 * RTP创建信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCallRtpCreated}
 */
public class TsdkOnEvtCallRtpCreated extends TsdkNotifyBase {

    public Param param;

    public static class Param {
        public int callId;

        /**
         * Masks callId through TsdkLogHelper.sensitiveInfoFilter, casting the get() result to
         * String.
         */
        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    '}';
        }
    }

}
