/*
 * Returns certificate version info: an int result plus a TsdkCertVersionResult with the details;
 * it does not extend TsdkNotifyBase.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 证书版本信息结果
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCertVersionResult}
 */
public class TsdkOnEvtCertVersionResult {
    public Param param;

    public static class Param {
        /**
         * 结果
         */
        public int result;
        public TsdkCertVersionResult certVersionResult;

        /**
         * certVersionResult prints as null when unset, otherwise through its own toString.
         */
        @Override
        public String toString() {
            return "{" +
                    "result=" + result +
                    "certVersionResult=" + (certVersionResult == null ? "null" : certVersionResult.toString()) +
                    '}';
        }
    }

}
