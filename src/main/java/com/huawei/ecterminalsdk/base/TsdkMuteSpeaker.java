/*
 * Packs a speaker mute command for one call as a fixed command code, its description and a Param.
 * Param holds the call id and the isMute value, both copied unchanged from the constructor
 * arguments.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkMuteSpeaker implements TsdkCmdBase
{

    private int cmd = 0x107F5;

    private String description = "tsdk_mute_speaker";

    private Param param;

    public TsdkMuteSpeaker(int callId, int isMute)
    {
        param = new Param();
        param.callId = callId;
        param.isMute = isMute;
    }

    /**
     * Param
     */
    public static class Param
    {
        private int callId;

        private int isMute;
    }
}
