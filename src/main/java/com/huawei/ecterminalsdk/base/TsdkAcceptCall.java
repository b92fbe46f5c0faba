/*
 * Holds the accept-call command code, its name, and a param block carrying the call id and the
 * video flag.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkAcceptCall implements TsdkCmdBase {

    private int cmd = 67538;

    private String description = "tsdk_accept_call";

    private Param param;

    public TsdkAcceptCall(int callId, int isVideo) {
        param = new Param();
        param.callId = callId;
        param.isVideo = isVideo;
    }

    public static class Param {
        private int callId;

        private int isVideo;
    }
}
