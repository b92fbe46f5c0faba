/*
 * Command object carrying a call ID and a list of TsdkVideoWndInfo windows under a fixed code and
 * name.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

public class TsdkSetVideoWindow implements TsdkCmdBase
{
    public static class Param
    {
        private int count;
        private int callId;
        private List<TsdkVideoWndInfo> window;
    }

    private int cmd = 67541;
    private String description = "tsdk_set_video_window";
    private Param param = new Param();

    public TsdkSetVideoWindow(int count, int callId, List<TsdkVideoWndInfo> window)
    {

        // count is stored as given and is not checked against the size of the window list.
        param.count = count;
        param.callId = callId;
        param.window = window;
    }

}
