/*
 * Pairs a conference's base-info object with its conference handle inside a nested Param reached
 * through the public param field.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtConfBaseInfoInd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 会议基本信息
         */
        public TsdkConfBaseInfo confBaseInfo;

        /**
         * 会议句柄
         */
        public int confHandle;

        @Override
        public String toString() {
            // The null check lets toString run before confBaseInfo is filled in, printing "null"
            // instead of throwing.
            return "{" + "confBaseInfo=" + (confBaseInfo == null ? "null" : confBaseInfo.toString())
                    + ", confHandle=" + confHandle
                    + '}';
        }
    }
}
