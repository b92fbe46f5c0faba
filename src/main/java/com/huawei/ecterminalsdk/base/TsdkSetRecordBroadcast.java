/*
 * Command pairing a conference handle with a TsdkConfRecordStatus index in its Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetRecordBroadcast implements TsdkCmdBase{

	public static class Param {
        private int confHandle;
        private int recordBroadcast;
    }
	
    private int cmd = 68617;

    private String description = "tsdk_set_record_broadcast";

    private Param param = new Param();
	
    public TsdkSetRecordBroadcast(int confHandle, TsdkConfRecordStatus recordBroadcast) {
        param.confHandle = confHandle;
        // A null status is skipped, so recordBroadcast stays 0 while confHandle is still set.
        if (null != recordBroadcast) {
            param.recordBroadcast = recordBroadcast.getIndex();

        }
    }


}
