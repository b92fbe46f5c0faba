/*
 * Reports a failed end-call attempt as a call id and a result code in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtEndcallFailed extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int callId;
        // 结束失败的原因
        public int result;

        @Override
        public String toString() {
            // callId is shown only after sensitiveInfoFilter, while result prints as is.
            return "{" + "callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() + ", result=" + result + '}';
        }
    }
}
