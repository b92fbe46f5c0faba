/*
 * Carries the outcome of a login password change: reason code, reason text, user id and a
 * failure-info object, in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtLoginPasswordChangedResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int reasonCode;
        public String reasonDescription;
        public int userId;
        public TsdkFailedInfo failedInfo;

        @Override
        public String toString() {
            // userId goes through sensitiveInfoFilter, and failedInfo is null-checked so a Param
            // without failure info still prints.
            return "{" + "reasonCode=" + reasonCode
                    + ", reasonDescription='" + reasonDescription + '\''
                    + ", userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get()
                    + ", failedInfo=" + (failedInfo == null ? "null" : failedInfo.toString())
                    + '}';
        }
    }
}
