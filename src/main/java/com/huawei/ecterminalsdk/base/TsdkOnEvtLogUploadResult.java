/*
 * Carries a log-upload result code and reason text in a nested Param reached through the public
 * param field.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 日志收集结果上报结构体
 */
public class TsdkOnEvtLogUploadResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 日志收集结果
         */
        public int result;

        public String reasonDescription;

        @Override
        public String toString() {
            // reasonDescription is wrapped in single quotes, and null prints as 'null'.
            return "{" + "result=" + result
                    + ", reasonDescription='" + reasonDescription + '\'' + '}';
        }
    }
}
