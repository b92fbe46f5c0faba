/*
 * Command object tying a call ID to a TsdkVideoRenderInfo under a fixed code and name, both set
 * only by the constructor.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetVideoRender implements TsdkCmdBase
{
    public static class Param
    {
        private int callId;
        private TsdkVideoRenderInfo videoRender;
    }

    private int cmd = 67568;
    private String description = "tsdk_set_video_render";
    private Param param = new Param();

    public TsdkSetVideoRender(int callId, TsdkVideoRenderInfo videoRender)
    {
        param.callId = callId;
        param.videoRender = videoRender;
    }
}
