/*
 * Event object whose nested Param holds one call id; toString prints that id through
 * TsdkLogHelper.sensitiveInfoFilter rather than as the raw number.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtCloseVideoInd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int callId;

        @Override
        public String toString() {
            return "{" + "callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() + '}';
        }
    }
}
