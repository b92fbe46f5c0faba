/*
 * Carries a check-in result in a nested Param reached through the public param field. Param's
 * toString renders its three fields as one line of text.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtCheckInResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 签到结果
         */
        public int result;

        public int handle;

        public String reasonDescription;

        @Override
        public String toString() {
            // reasonDescription is wrapped in single quotes, and a null value prints as 'null'
            // inside them.
            return "{"
                    + "result=" + result
                    + ", handle=" + handle
                    + ", reasonDescription='" + reasonDescription + '\''
                    + '}';
        }
    }
}
