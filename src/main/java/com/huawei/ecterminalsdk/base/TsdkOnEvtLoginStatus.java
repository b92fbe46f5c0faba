/*
 * Reports a user's online status as two ints, the user id and a status code, in a nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtLoginStatus extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 用户ID
         */
        public int userId;

        /**
         * 在线状态
         */
        public int onlineStatus;

        @Override
        public String toString() {
            // userId is shown only through sensitiveInfoFilter(...).get(), while onlineStatus
            // prints raw.
            return "{" + "userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get()
                    + ", onlineStatus=" + onlineStatus + '}';
        }
    }
}
