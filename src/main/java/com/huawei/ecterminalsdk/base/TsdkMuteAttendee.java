/*
 * Packs a mute request for one conference attendee as a fixed command code, a text description and
 * a nested Param. Param holds the conference handle, the attendee id and the isMute value.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkMuteAttendee implements TsdkCmdBase
{

    private int cmd = 0x10BC8;

    private String description = "tsdk_mute_attendee";

    private Param param;

    public TsdkMuteAttendee(int confHandle, int muteId, int isMute)
    {
        param = new Param();
        param.confHandle = confHandle;
        // muteId is stored in the field named userId.
        param.userId = muteId;
        param.isMute = isMute;
    }

    /**
     * Param .
     */
    public static class Param
    {
        private int confHandle;

        private int userId;

        private int isMute;
    }
}
