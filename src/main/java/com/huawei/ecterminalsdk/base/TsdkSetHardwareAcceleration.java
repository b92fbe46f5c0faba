/*
 * Holds one int enableHdAcc value in a Param together with a fixed command code and description,
 * all set at construction.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetHardwareAcceleration {

    public static class Param {
		private int enableHdAcc;
    }
	
    private int cmd = 67590;
  
    private String description = "tsdk_set_hardware_acceleration";

    private Param param = new Param();

    public TsdkSetHardwareAcceleration(int enableHdAcc) {
        this.param.enableHdAcc = enableHdAcc;
    }

}
