/*
 * Command object that names one call by id; the constructor puts the id into Param, next to a
 * fixed code and the name tsdk_end_call.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkEndCall implements TsdkCmdBase {


    private int cmd = 67539;

    private String description = "tsdk_end_call";

    private Param param = new Param();

    public TsdkEndCall(int callId) {
        this.param.callId = callId;
    }

    public static class Param {
        private int callId;

    }

}
