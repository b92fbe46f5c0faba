/*
 * Reports a successful logout as an account-type code, a user id and a logout-info object in a
 * nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtLogoutSuccess extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int serviceAccountType;
        public int userId;
        public TsdkLogoutSuccessInfo logoutInfo;

        @Override
        public String toString() {
            // userId is filtered before printing, and a null logoutInfo prints as "null" instead
            // of throwing.
            return "{" + "serviceAccountType=" + serviceAccountType
                    + ", userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get()
                    + ", logoutInfo=" + (logoutInfo == null ? "null" : logoutInfo.toString()) + '}';
        }
    }
}
