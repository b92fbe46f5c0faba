/*
 * Command object for tsdk_remove_svc_video_window, carrying a call id and a list of SVC video
 * window descriptions.
 */
package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

public class TsdkRemoveSvcVideoWindow implements TsdkCmdBase {
    private int cmd = 67580;
    private String description = "tsdk_remove_svc_video_window";
    private Param param = new Param();

    public TsdkRemoveSvcVideoWindow(int callId, ArrayList<TsdkSvcVideoWndInfo> window) {
        param.callId = callId;
        // Keeps the caller's list by reference, so edits to that list after construction show up
        // in this command.
        param.window = window;
    }

    public static class Param {
        private int callId;

        private ArrayList<TsdkSvcVideoWndInfo> window;
    }
}
