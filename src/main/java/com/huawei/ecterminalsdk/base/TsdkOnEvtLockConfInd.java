/*
 * Reports a lock-state change as a conference handle and an isLock int, held in a nested Param
 * reached through the public param field.
 */
package com.huawei.ecterminalsdk.base;

/**
 * @note 本结构体定义了与会方锁会状态改变时的回调参数
 */
public class TsdkOnEvtLockConfInd {
    public Param param;

    public static class Param {
        /**
         * 会议句柄
         */
        public int handle;

        /**
         * 是否是锁会操作
         */
        public int isLock;

        @Override
        public String toString() {
            return "{" + "handle=" + handle
                    + "isLock=" + isLock
                    + '}';
        }
    }
}
