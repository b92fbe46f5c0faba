package com.huawei.ecterminalsdk.base;

public class TsdkDelVideo implements TsdkCmdBase {


    private int cmd = 67543;

    private String description = "tsdk_del_video";

    private Param param = new Param();

    /**
     * callId is copied into param unchecked, and cmd stays fixed.
     */
    public TsdkDelVideo(int callId) {
        this.param.callId = callId;
    }

    public static class Param {
        private int callId;

    }
}
