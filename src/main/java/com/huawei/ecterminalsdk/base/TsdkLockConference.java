/*
 * Wraps a conference handle and a lock flag in a command object with a fixed command number, the
 * name "tsdk_lock_conference" and a nested parameter holder.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 此接口用于锁定和解锁当前会议
 * */

public class TsdkLockConference implements TsdkCmdBase {
    private int cmd = 68547;

    private String description = "tsdk_lock_conference";

    private Param param = new Param();

    public TsdkLockConference(int confHandle, int isLock) {
        this.param.confHandle = confHandle;
        this.param.isLock = isLock;
    }

    public static class Param {

        /**
         * 会议句柄ID
         */
        private int confHandle;

        /**
         * 锁定会议标识
         */
        private int isLock;
    }
}
