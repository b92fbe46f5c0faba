/*
 * Reports a certificate verification failure as one int naming the protocol type that failed,
 * printed raw by toString.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 证书校验失败信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCertVerifyFailedResult}
 */
public class TsdkOnEvtCertVerifyFailedResult {
    public Param param;

    public static class Param {

        /**
         * 校验失败的协议类型
         */
        public int failedProtocolType;

        @Override
        public String toString() {
            return "{" +
                    "failedProtocolType=" + failedProtocolType +
                    '}';
        }
    }

}
