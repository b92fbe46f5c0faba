/*
 * Event object whose nested Param holds one call id, which toString prints through
 * sensitiveInfoFilter.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtOpenVideoInd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 当前呼叫标识
         */
        public int callId;

        @Override
        public String toString() {
            return "{" + "callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() + '}';
        }
    }
}
