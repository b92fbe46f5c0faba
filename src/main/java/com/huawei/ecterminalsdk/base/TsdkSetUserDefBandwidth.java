/*
 * Command carrying a bandwidth level as an int.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetUserDefBandwidth implements TsdkCmdBase{

	public static class Param {
		private int bandwidthLevel;
    }
	
    private int cmd = 67588;
  
    private String description = "tsdk_set_user_def_bandwidth";

    private Param param = new Param();

    public TsdkSetUserDefBandwidth(TsdkUserDefBandwidthLevel bandwidthLevel) {
        // Uses ordinal(), so the stored value follows the enum's declaration order; a null level
        // throws NullPointerException.
        this.param.bandwidthLevel = bandwidthLevel.ordinal();
    }

}
