/*
 * Builds the add-SVC-video-window command: a fixed command code and name, plus a param block with
 * the call id and the list of window descriptions.
 */
package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

public class TsdkAddSvcVideoWindow implements TsdkCmdBase {

    private int cmd = 67579;

    private String description = "tsdk_add_svc_video_window";

    private Param param;

    public TsdkAddSvcVideoWindow(int callId, ArrayList<TsdkSvcVideoWndInfo> window) {
        param = new Param();
        param.callId = callId;
        param.window = window;
    }

    public static class Param {
        private int callId;

        private ArrayList<TsdkSvcVideoWndInfo> window;
    }
}
