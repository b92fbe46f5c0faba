/*
 * Builds a start request for auxiliary-stream data on one call, holding a fixed command code and
 * description plus a nested Param whose only field is the call ID.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 开始辅流数据请求
 */
public class TsdkAuxStartData implements TsdkCmdBase {
    /**
     * 开始辅流数据请求
     */
    private int cmd = 67576;
    /**
     * tsdk_start_aux_data
     */
    private String description = "tsdk_start_aux_data";
    /**
     * 参数
     */
    private Param param = new Param();

    /** 
     * @param callId 通话ID 
     */
    public TsdkAuxStartData(int callId) {
        // Only the constructor writes callId; the enclosing class may set it even though Param
        // declares it private.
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
