/*
 * Command storing a conference handle, an isHandup value and a user id as ints in its Param, under
 * a fixed command code and description.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetHandup implements TsdkCmdBase{

	public static class Param {
		private int confHandle;
		private int isHandup;
		private int userId;
    }
	
    private int cmd = 68553;

    private String description = "tsdk_set_handup";

    private Param param = new Param();
	
    public TsdkSetHandup(int confHandle,int isHandup,int userId) {
        param.confHandle = confHandle;
        param.isHandup = isHandup;
        param.userId = userId;
    }


}
