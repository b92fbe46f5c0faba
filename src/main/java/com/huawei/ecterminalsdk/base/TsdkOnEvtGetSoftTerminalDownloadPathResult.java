/*
 * Carries a result code, a reason text and a download path string in a nested Param reached
 * through the public param field.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtGetSoftTerminalDownloadPathResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 是否成功
         */
        public int result;

        /**
         * 操作结果描述
         */
        public String reasonDescription;

        public String downloadPath;

        @Override
        public String toString() {
            // Only result and reasonDescription appear in the output; downloadPath is not printed.
            return "{" + "result=" + result + ", reasonDescription='" + reasonDescription + '\'' + '}';
        }
    }
}
