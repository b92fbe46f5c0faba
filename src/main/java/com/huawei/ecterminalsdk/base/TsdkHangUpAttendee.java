/*
 * Command object naming a conference handle and a user id; the constructor copies both ints into
 * Param unchanged.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkHangUpAttendee implements TsdkCmdBase {


    private int cmd = 68550;

    private String description = "tsdk_hang_up_attendee";

    private Param param = new Param();

    public TsdkHangUpAttendee(int confHandle,
        int userId) {
        this.param.confHandle = confHandle;
        this.param.userId = userId;
    }

    public static class Param {
        private int confHandle;

        private int userId;

    }
}
