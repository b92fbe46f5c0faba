/*
 * Carries a reason code, reason text and user id for a first-login password change in a nested
 * Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtFirstLoginPasswordChange extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int reasonCode;
        public String reasonDescription;
        public int userId;

        @Override
        public String toString() {
            // userId passes through sensitiveInfoFilter before printing; the other two fields
            // print unchanged.
            return "{" + "reasonCode=" + reasonCode
                    + ", reasonDescription='" + reasonDescription + '\''
                    + ", userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get()
                    + '}';
        }
    }
}
