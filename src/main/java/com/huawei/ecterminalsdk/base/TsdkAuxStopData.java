/*
 * Builds a stop request for auxiliary-stream data on one call, with a fixed command code and
 * description and a Param holding only the call ID.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 停止辅流数据请求
 */
public class TsdkAuxStopData implements TsdkCmdBase {
    /**
     * 停止辅流数据请求
     */
    private int cmd = 67577;
    /**
     * tsdk_aux_stop_data
     */
    private String description = "tsdk_aux_stop_data";
    /**
     * 参数
     */
    private Param param = new Param();

    /**
     * @param callId 通话 ID
     */
    public TsdkAuxStopData(int callId) {
        // The constructor is the only writer of callId, reaching Param's private field from the
        // enclosing class.
        this.param.callId = callId;
    }

    /**
     * 类描述：参数配置请求
     */
    public static class Param {
        /**
         * 通话ID
         */
        private int callId;
    }
}
