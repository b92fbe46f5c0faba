/*
 * Carries the result of fetching user info: a reason code, the user id and a user-info object,
 * held in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtLoginGetUserInfoResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 获取失败时错误码，登录成功时没有错误码，为0
         */
        public int reasonCode;

        /**
         * 用户ID
         */
        public int userId;

        /**
         * 用户信息
         */
        public TsdkUserInfoParam userInfoParam;

        @Override
        public String toString() {
            // userId is printed as a plain number here, and a null userInfoParam prints as "null".
            return "{" + "reasonCode=" + reasonCode
                    + ", userId=" + userId + ", userInfoParam="
                    + (userInfoParam == null ? "null" : userInfoParam.toString()) + '}';
        }
    }
}
