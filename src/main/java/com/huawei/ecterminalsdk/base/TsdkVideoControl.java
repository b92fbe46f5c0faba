/*
 * Wraps a video control request and the call id it targets in a command object with a fixed code
 * and the name tsdk_video_control.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkVideoControl
    implements TsdkCmdBase
{
    private int cmd = 67545;
    private String description = "tsdk_video_control";
    /**
     * Param is created here so the constructor can fill both fields without a null check.
     */
    private TsdkVideoControl.Param param = new TsdkVideoControl.Param();

    public TsdkVideoControl(TsdkVideoCtrlInfo videoControl, int callId)
    {
        this.param.videoControl = videoControl;
        this.param.callId = callId;
    }

    public static class Param
    {
        private int callId;
        private TsdkVideoCtrlInfo videoControl;

        public Param() {}
    }
}
