/*
 * Wraps an authentication type notice; the int code sits in Param, and toString prints it as a
 * one-field brace block.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 认证类型通知
 *
 */
public class TsdkOnEvtAuthType extends TsdkNotifyBase {

    /**
     * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtAuthType.Param}
     */
    public Param param;

    public static class Param {

        /**
         * 认证类型
         */
        public int authType;

        @Override
        public String toString() {
            return "{" +
                    "authType=" + authType +
                    '}';
        }
    }

}
