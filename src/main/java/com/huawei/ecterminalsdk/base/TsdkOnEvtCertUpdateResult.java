/*
 * Returns a certificate update outcome: an int result plus a TsdkUpdateCertResult holding the
 * details; it does not extend TsdkNotifyBase.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 证书更新结果
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCertUpdateResult}
 */
public class TsdkOnEvtCertUpdateResult {
    public Param param;

    public static class Param {

        /**
         * 结果
         */
        public int result;
        public TsdkUpdateCertResult updateCertResult;

        /**
         * updateCertResult prints as null when unset, otherwise through its own toString.
         */
        @Override
        public String toString() {
            return "{" +
                    "result=" + result +
                    "updateCertResult=" + (updateCertResult == null ? "null" : updateCertResult.toString()) +
                    '}';
        }
    }

}
