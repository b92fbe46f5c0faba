/*
 * Reports a failed login as an account-type code, a failure-info object and a user id, held in a
 * nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtLoginFailed extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 登陆业务类型
         */
        public int serviceAccountType;

        /**
         * 登陆失败原因
         */
        public TsdkLoginFailedInfo loginFailedInfo;

        /**
         * 登陆用户ID
         */
        public int userId;

        @Override
        public String toString() {
            // Output order differs from declaration order: userId, filtered through
            // sensitiveInfoFilter, comes before loginFailedInfo, which prints "null" when absent.
            return "{" + "serviceAccountType=" + serviceAccountType
                    + ", userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get()
                    + ", loginFailedInfo=" + (loginFailedInfo == null ? "null" : loginFailedInfo.toString()) + '}';
        }
    }
}
