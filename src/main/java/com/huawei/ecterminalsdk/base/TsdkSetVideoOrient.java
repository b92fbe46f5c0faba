/*
 * Command object holding a call ID, an index and a TsdkVideoOrient under a fixed code and name.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetVideoOrient implements TsdkCmdBase
{
    public static class Param
    {
        private int callId;
        private int index;
        private TsdkVideoOrient videoOrient;
    }

    private int cmd = 67546;
    private String description = "tsdk_set_video_orient";
    private Param param = new Param();

    /**
     * Arguments arrive as callId, orientation, index, which is not the order the fields are
     * declared in.
     */
    public TsdkSetVideoOrient(int callId, TsdkVideoOrient videoOrient, int index)
    {
        param.callId = callId;
        param.videoOrient = videoOrient;
        param.index = index;
    }
}
