/*
 * Command pairing a call id with a picture file name in its Param, under a fixed command code; the
 * name is stored unchecked.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetCameraPicture implements TsdkCmdBase{

    public static class Param {
        private int callId;
		private String fileName;
    }
	
    private int cmd = 67571;

    private String description = "tsdk_set_camera_picture";
  
    private Param param = new Param();
	
    public TsdkSetCameraPicture(int callId, String fileName) {
        param.callId = callId;
	    param.fileName = fileName;
    }

}
