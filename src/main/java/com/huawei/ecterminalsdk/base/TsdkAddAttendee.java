/*
 * Builds the add-attendee command: a fixed command code and name, plus a param block with the
 * conference handle and the attendees to add.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkAddAttendee implements TsdkCmdBase {

    private int cmd = 68548;

    private String description = "tsdk_add_attendee";

    private Param param;

    public TsdkAddAttendee(int confHandle, TsdkAddAttendeesInfo addAttendeesInfo) {
        param = new Param();
        param.confHandle = confHandle;
        param.addAttendeesInfo = addAttendeesInfo;
    }

    public static class Param {
        private int confHandle;

        private TsdkAddAttendeesInfo addAttendeesInfo;
    }
}
