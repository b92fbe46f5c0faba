/*
 * Command object whose request carries a callee number, an isVideo flag and a callee name, with a
 * nested Response holding a result and a call ID.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkStartCall implements TsdkCmdBase {
    private int cmd = 67537;
    private String description = "tsdk_start_call";
    public static class Param{
        private String calleeNumber;
        private int isVideo;
        private String calleeName;

    }
    private Param param = new Param();
    /**
     * The uri argument is stored as calleeName.
     */
    public TsdkStartCall(String calleeNumber,int isVideo,String uri){
        param.calleeNumber = calleeNumber;
        param.isVideo = isVideo;
        param.calleeName = uri;
    }
 
    /**
     * Because Response is not static, creating one needs an enclosing TsdkStartCall instance.
     */
    public class Response {
        public RspParam param;
        public int result;
 
        /**
         * RspParam
         */
        public class RspParam {
            /** Call ID */
            public int callId;
        }
    }
}
