/*
 * Carries a result code, a failure text and a TsdkVmrInfo object in the field named tokenInfo, all
 * inside a nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtGetVmrListResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 失败原因
         */
        public String reasonDescription;

        /**
         * 获取tokenInfo结果
         */
        public int result;

        public TsdkVmrInfo tokenInfo;

        @Override
        public String toString() {
            // Prints result first even though it is declared second, and a null tokenInfo prints
            // as "null".
            return "{" + "result=" + result
                    + ", reasonDescription='" + reasonDescription + '\''
                    + ", tokenInfo=" + (tokenInfo == null ? "null" : tokenInfo.toString())
                    + '}';
        }
    }
}
