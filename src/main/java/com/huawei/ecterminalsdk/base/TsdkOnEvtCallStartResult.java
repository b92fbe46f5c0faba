/*
 * Returns the outcome of starting a call: the call id, an int result code and a reason
 * description.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 发起呼叫结果
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCallStartResult}
 */
public class TsdkOnEvtCallStartResult extends TsdkNotifyBase {

    public Param param;

    public static class Param {

        public int callId;
        public int result;/* ec_terminal_result_t */
        public String reasonDescription;/* ec_terminal_string_t  */

        /**
         * Masks callId, then prints the description in single quotes before result, so a null
         * description appears as 'null'.
         */
        @Override
        public String toString() {
            return "{" +
                    "callId=" + (String) TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                    ", reasonDescription='" + reasonDescription + '\'' +
                    ", result=" + result +
                    '}';
        }
    }

}
