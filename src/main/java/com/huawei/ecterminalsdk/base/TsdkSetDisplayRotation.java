/*
 * Command carrying a call id, a display rotation and the index of a video window type.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetDisplayRotation implements TsdkCmdBase{

    public static class Param {
        private int callId;
        private int displayRotation;
        private int windowType;
    }

    private int cmd = 67570;

    private String description = "tsdk_set_display_rotation";

    private Param param = new Param();

    public TsdkSetDisplayRotation(int callId, int displayRotation, TsdkVideoWndType windowType) {
        param.callId = callId;
        param.displayRotation = displayRotation;
        // A null window type leaves windowType at the int default 0 instead of throwing.
        if (null != windowType) {
            param.windowType = windowType.getIndex();
        }
    }

}
