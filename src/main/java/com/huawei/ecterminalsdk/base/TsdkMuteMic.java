/*
 * Packs a microphone mute command for one call as a fixed command code, its description and a
 * Param. Param holds the call id and the isMute value, both copied unchanged from the constructor
 * arguments.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkMuteMic implements TsdkCmdBase
{

    private int cmd = 0x107DB;

    private String description = "tsdk_mute_mic";

    private Param param;

    public TsdkMuteMic(int callId, int isMute)
    {
        param = new Param();
        param.callId = callId;
        param.isMute = isMute;
    }

    /**
     * Param .
     */
    public static class Param
    {
        private int callId;

        private int isMute;
    }
}
