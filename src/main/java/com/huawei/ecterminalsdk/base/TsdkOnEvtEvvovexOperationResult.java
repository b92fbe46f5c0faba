/*
 * Carries a conference operation result object and the conference handle in a nested Param reached
 * via the public param field.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtEvvovexOperationResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 操作结果信息
         */
        public TsdkConfOperationResult resultInfo;

        /**
         * 会议句柄
         */
        public int handle;

        @Override
        public String toString() {
            // A null resultInfo prints as "null" rather than throwing.
            return "{" + "resultInfo=" + (resultInfo == null ? "null" : resultInfo.toString()) + ", handle=" + handle
                    + '}';
        }
    }
}
