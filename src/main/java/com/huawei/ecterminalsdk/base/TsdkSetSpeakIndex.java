/*
 * Command that stores one int speak index in its Param, with a fixed command code and description.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetSpeakIndex implements TsdkCmdBase{

	public static class Param {
		private int index;
	}
	
    private int cmd = 67553;

    private String description = "tsdk_set_speak_index";
  
    private Param param = new Param();
	
    public TsdkSetSpeakIndex(int index) {
        param.index = index;
    }

}
