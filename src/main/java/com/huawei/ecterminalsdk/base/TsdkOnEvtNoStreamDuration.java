/*
 * Reports how long a call has had no stream, as a call id and a duration int in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtNoStreamDuration extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int callId;

        /**
         * 无流持续时长
         */
        public int duration;

        @Override
        public String toString() {
            // Only callId is filtered; duration prints as a plain number.
            return "{" + "callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() + ", duration=" + duration + '}';
        }
    }
}
