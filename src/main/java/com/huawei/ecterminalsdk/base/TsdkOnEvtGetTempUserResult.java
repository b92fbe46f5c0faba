/*
 * Carries the reason code, reason text and user id of a temporary-user request in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 获取临时用户回调
 */
public class TsdkOnEvtGetTempUserResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int reasonCode;
        public String reasonDescription;
        public int userId;

        @Override
        public String toString() {
            // userId is printed via sensitiveInfoFilter(...).get(), and a null reasonDescription
            // shows as 'null' in quotes.
            return "{" + "reasonCode=" + reasonCode
                    + ", reasonDescription='" + reasonDescription + '\''
                    + ", userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get()
                    + '}';
        }
    }
}
