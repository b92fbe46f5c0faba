/*
 * Command object for tsdk_remove_attendee; the constructor stores the conference handle and the
 * user id of the attendee to remove in its Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkRemoveAttendee implements TsdkCmdBase {
    private int cmd = 68551;
    private String description = "tsdk_remove_attendee";
    private Param param = new Param();

    public TsdkRemoveAttendee(int confHandle, int userId) {
        param.confHandle = confHandle;
        param.userId = userId;
    }

    public static class Param {
        private int confHandle;
        private int userId;
    }
}
