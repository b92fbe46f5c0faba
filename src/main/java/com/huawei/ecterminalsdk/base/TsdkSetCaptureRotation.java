/*
 * Command carrying a call id, a camera index and a capture rotation as plain ints in its Param;
 * the constructor stores all three without range checks.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetCaptureRotation implements TsdkCmdBase{

    public static class Param {
        private int callId;
		private int cameraIndex;
		private int captureRotation;
    }
	
    private int cmd = 67569;

    private String description = "tsdk_set_capture_rotation";
  
    private Param param = new Param();
	
    public TsdkSetCaptureRotation(int callId, int cameraIndex, int captureRotation) {
        param.callId = callId;
		param.cameraIndex = cameraIndex;
		param.captureRotation = captureRotation;
    }

}
