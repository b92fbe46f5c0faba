/*
 * Packs a mute request for a whole conference as a fixed command code, a description and a Param.
 * Param holds the conference handle and the isMute int, which is passed through unchanged.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkMuteConference implements TsdkCmdBase
{

    private int cmd = 0x10BC2;

    private String description = "tsdk_mute_conference";

    private Param param;

    public TsdkMuteConference(int confHandle, int isMute)
    {
        param = new Param();
        param.confHandle = confHandle;
        param.isMute = isMute;
    }

    /**
     * Param .
     */
    public static class Param
    {
        private int confHandle;

        private int isMute;
    }
}
