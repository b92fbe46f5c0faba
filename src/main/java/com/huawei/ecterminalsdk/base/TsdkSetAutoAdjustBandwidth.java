/*
 * Command whose Param carries one int enable value, set by the constructor and stored unchanged
 * alongside a fixed command code.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetAutoAdjustBandwidth implements TsdkCmdBase{

	public static class Param {
		private int enable;
    }
	
    private int cmd = 67586;
  
    private String description = "tsdk_set_auto_adjust_bandwidth";

    private Param param = new Param();

    public TsdkSetAutoAdjustBandwidth(int enable) {
        this.param.enable = enable;
    }

}
