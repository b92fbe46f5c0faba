/*
 * Wraps a conference handle in a command object with a fixed command number, the name
 * "tsdk_leave_conference" and a nested parameter holder.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 通过此接口离开会议
 * */

public class TsdkLeaveConference implements TsdkCmdBase {
    private int cmd = 68543;

    private String description = "tsdk_leave_conference";

    private Param param = new Param();

    public TsdkLeaveConference(int confHandle) {
        this.param.confHandle = confHandle;
    }

    public static class Param {

        /**
         * 会议句柄ID
         */
        private int confHandle;
    }
}
