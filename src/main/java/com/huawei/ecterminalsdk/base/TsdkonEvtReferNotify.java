/*
 * Callback payload for a refer notification; Param.toString routes callId through
 * TsdkLogHelper.sensitiveInfoFilter instead of printing the raw value.
 */
package com.huawei.ecterminalsdk.base;

/**
 * @classname : TsdkonEvtReferNotify
 * @description : 回调入参信息
 */
public class TsdkonEvtReferNotify extends TsdkNotifyBase {

    public Param param;

    public static class Param {
        public int callId;

        @Override
        public String toString() {
            return "{" +
                    "callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    '}';
        }
    }
}
