/*
 * Carries a token refresh failure: an error code, its text description and the user id, all public
 * fields on the nested Param.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 鉴权刷新失败信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtAuthRefreshFailed}
 *
 */
public class TsdkOnEvtAuthRefreshFailed extends TsdkNotifyBase {

    public Param param;

    public static class Param {
        /**
         * 保存错误码
         */
        public int reasonCode;
        /**
         * 错误描述信息
         */
        public String reasonDescription;
        /**
         * 用户id
         */
        public int userId;

        /**
         * userId goes through TsdkLogHelper.sensitiveInfoFilter before printing, and the value
         * from get() must be a String or the cast throws ClassCastException.
         */
        @Override
        public String toString() {
            return "{" +
                    "reasonCode=" + reasonCode +
                    ", reasonDescription='" + reasonDescription + '\'' +
                    ", userId=" + (String) TsdkLogHelper.sensitiveInfoFilter(userId).get() +
                    '}';
        }
    }

}
