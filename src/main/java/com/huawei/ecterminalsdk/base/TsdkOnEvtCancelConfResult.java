/*
 * Returns the outcome of cancelling a booked conference: an int result, a handle and a reason
 * description.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 取消预约会议结果
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCancelConfResult}
 */
public class TsdkOnEvtCancelConfResult extends TsdkNotifyBase {

    public Param param;

    public static class Param {
        /**
         * 结果
         */
        public int result;

        /**
         * 句柄
         */
        public int handle;

        /**
         * 请求描述
         */
        public String reasonDescription;

        /**
         * Prints all three fields unmasked, in the order result, handle, description, with the
         * description single-quoted.
         */
        @Override
        public String toString() {
            return "{" +
                    "result=" + result +
                    ", handle=" + handle +
                    ", reasonDescription='" + reasonDescription + '\'' +
                    '}';
        }
    }

}
