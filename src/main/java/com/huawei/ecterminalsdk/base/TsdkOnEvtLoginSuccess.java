/*
 * Reports a successful login as an account-type code, a success-info object and a user id, held in
 * a nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtLoginSuccess extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 登陆业务类型
         */
        public int serviceAccountType;

        /**
         * 登陆成功信息
         */
        public TsdkLoginSuccessInfo loginSuccessInfo;

        /**
         * 登陆用户ID
         */
        public int userId;

        @Override
        public String toString() {
            // loginSuccessInfo is null-checked, and userId passes through sensitiveInfoFilter
            // before it is appended.
            return "{" + "serviceAccountType=" + serviceAccountType
                    + ", loginSuccessInfo=" + (loginSuccessInfo == null ? "null" : loginSuccessInfo.toString())
                    + ", userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get() + '}';
        }
    }
}
