/*
 * Describes a forced logout: the account-type code, a force-logout info object and the user id,
 * grouped in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtForceLogout extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int serviceAccountType;
        public TsdkForceLogoutInfo forceLogoutInfo;
        public int userId;

        @Override
        public String toString() {
            // A null forceLogoutInfo prints as "null"; userId goes through sensitiveInfoFilter,
            // but serviceAccountType does not.
            return "{" + "serviceAccountType=" + serviceAccountType
                    + ", forceLogoutInfo=" + (forceLogoutInfo == null ? "null" : forceLogoutInfo.toString())
                    + ", userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get()
                    + '}';
        }
    }
}
