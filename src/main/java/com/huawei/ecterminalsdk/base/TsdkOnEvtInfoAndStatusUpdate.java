/*
 * Pairs a conference status object with its conference handle in a nested Param reached via the
 * public param field.
 */
package com.huawei.ecterminalsdk.base;

/**
 * @note 本结构体定义了会议基本信息和状态变更的回调参数
 */
public class TsdkOnEvtInfoAndStatusUpdate extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 会议状态信息
         */
        public TsdkConfStatusInfo confStatus;

        /**
         * 会议句柄
         */
        public int handle;

        @Override
        public String toString() {
            // confStatus is null-checked, so toString works on a Param that has only a handle set.
            return "{" + "confStatus=" + (confStatus == null ? "null" : confStatus.toString()) + ", handle=" + handle
                    + '}';
        }
    }
}
