/*
 * Command holding a call id and a DTMF tone index in a Param, under a fixed command code and
 * description.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSendDtmf implements TsdkCmdBase{

    public static class Param {
        private int callId;
		private int tone;
    }
	
    private int cmd = 67540;

    private String description = "tsdk_send_dtmf";
  
    private Param param = new Param();
	
    public TsdkSendDtmf(int callId, TsdkDtmfTone tone) {
        param.callId = callId;
        // A null tone is skipped, which leaves tone at the int default 0.
        if (null != tone) {
            param.tone = tone.getIndex();
        }
    }

}
