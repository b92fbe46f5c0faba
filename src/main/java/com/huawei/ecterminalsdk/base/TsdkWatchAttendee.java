/*
 * Builds a command with a fixed code and the name tsdk_watch_attendee, whose Param carries a
 * conference handle and a user id.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkWatchAttendee
    implements TsdkCmdBase
{
    private int cmd = 68555;
    private String description = "tsdk_watch_attendee";
    private TsdkWatchAttendee.Param param = new TsdkWatchAttendee.Param();

    public TsdkWatchAttendee(int confHandle, int userId)
    {
        this.param.confHandle = confHandle;
        this.param.userId = userId;
    }

    public static class Param
    {
        private int confHandle;
        private int userId;

        public Param() {}
    }
}
