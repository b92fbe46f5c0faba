/*
 * Command that stores one int mic index in its Param, with a fixed command code and description.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetMicIndex implements TsdkCmdBase{

	public static class Param {
		private int index;
	}
	
    private int cmd = 67551;

    private String description = "tsdk_set_mic_index";

    private Param param = new Param();

    public TsdkSetMicIndex(int index) {
        param.index = index;
    }
}
