/*
 * Command object pairing a call ID with an ArrayList of TsdkSvcVideoWndInfo windows under a fixed
 * code and name.
 */
package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

public class TsdkUpdateSvcVideoWindow implements TsdkCmdBase
{
    private int cmd = 67581;
    private String description = "tsdk_update_svc_video_window";
    public static class Param
    {
        private int callId;
        private ArrayList<TsdkSvcVideoWndInfo> window;
    }
    private Param param = new Param();

    public TsdkUpdateSvcVideoWindow(int callId, ArrayList<TsdkSvcVideoWndInfo> window)
    {
        param.callId = callId;
        // The list is stored by reference, not copied.
        param.window = window;
    }
}
