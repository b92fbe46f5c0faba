/*
 * Command object for tsdk_reply_add_video; the constructor takes isAccept first and callId second
 * and keeps both as ints in Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkReplyAddVideo implements TsdkCmdBase {
    private int cmd = 67544;
    private String description = "tsdk_reply_add_video";
    private Param param = new Param();

    public TsdkReplyAddVideo(int isAccept, int callId) {
        param.isAccept = isAccept;
        param.callId = callId;
    }

    public static class Param {
        private int callId;

        private int isAccept;
    }
}
