/*
 * Returns the outcome of booking a conference: an int result, a reason text and the booked
 * conference's base info, read straight from public Param fields.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 预约会议结果
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtBookConfResult}
 *
 */
public class TsdkOnEvtBookConfResult extends TsdkNotifyBase {

    public Param param;

    public static class Param {
        /**
         * 结果
         */
        public int result;

        /**
         * 请求描述
         */
        public String reasonDescription;

        /**
         * 预约会议详细信息
         */
        public TsdkConfBaseInfo confBaseInfo;

        /**
         * Prints confBaseInfo first, then the description in single quotes and result last, so a
         * null description shows as 'null'.
         */
        @Override
        public String toString() {
            return "{" +
                    "confBaseInfo=" + (confBaseInfo == null ? "null" : confBaseInfo.toString()) +
                    ", reasonDescription='" + reasonDescription + '\'' +
                    ", result=" + result +
                    '}';
        }
    }

}
