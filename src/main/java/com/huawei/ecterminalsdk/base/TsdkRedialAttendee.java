/*
 * Command object for tsdk_redial_attendee; the constructor stores the conference handle and the
 * attendee's user id in a Param created with the object.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkRedialAttendee implements TsdkCmdBase {
    private int cmd = 68549;
    private String description = "tsdk_redial_attendee";
    private Param param = new Param();

    public TsdkRedialAttendee(int confHandle, int userId) {
        param.confHandle = confHandle;
        param.userId = userId;
    }

    public static class Param {
        private int confHandle;
        private int userId;
    }
}
