/*
 * Command object for tsdk_open_video_preview; its fixed cmd code and description are set by field
 * initializers, and the constructor fills Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOpenVideoPreview implements TsdkCmdBase {
    private int cmd = 67559;
    private String description = "tsdk_open_video_preview";
    private Param param = new Param();

    /**
     * Takes index before handle, the reverse of Param's field order, so callers must pass them in
     * this order.
     */
    public TsdkOpenVideoPreview(int index, int handle) {
        param.index = index;
        param.handle = handle;
    }

    public static class Param {
        private int handle;

        private int index;
    }
}
