/*
 * Builds the add-video command for a single call: a fixed code and name, with only the call id in
 * its param block.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkAddVideo implements TsdkCmdBase {

    private int cmd = 67542;

    private String description = "tsdk_add_video";

    private Param param;

    public TsdkAddVideo(int callId) {
        param = new Param();
        param.callId = callId;
    }

    public static class Param {
        private int callId;
    }
}
