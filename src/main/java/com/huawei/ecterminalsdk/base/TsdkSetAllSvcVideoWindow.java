/*
 * Command holding a call id and a TsdkAllSvcVideoWindow in its Param, under a fixed code and
 * description; the window reference is stored as given, null included.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetAllSvcVideoWindow implements TsdkCmdBase{

    public static class Param {
        private int callId;
		private TsdkAllSvcVideoWindow window;
    }
	
    private String description = "tsdk_set_all_svc_video_windows";

    private int cmd = 67587;
  
    private Param param = new Param();
	
    public TsdkSetAllSvcVideoWindow(int callId, TsdkAllSvcVideoWindow window) {
        param.callId = callId;
	    param.window = window;
    }

}
