/*
 * Command for requesting stream details of one call: the constructor stores the call id in Param.
 * The inner Response class gives the reply's shape, a result code plus a RspParam holding one
 * TsdkCallStreamInfo.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkGetCallStreamInfo implements TsdkCmdBase {


    private int cmd = 67574;

    private String description = "tsdk_get_call_stream_info";

    private Param param = new Param();

    public TsdkGetCallStreamInfo(int callId) {
        this.param.callId = callId;
    }

    public static class Param {
        private int callId;

    }

    public class Response {
        public int result;

        public RspParam param;

        public class RspParam {
            public TsdkCallStreamInfo callStreamInfo;
        }
    }
}
