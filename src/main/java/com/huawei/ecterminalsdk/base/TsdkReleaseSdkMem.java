/*
 * Command object for tsdk_release_sdk_mem; unlike the other commands here, cmd and param are set
 * in the constructor instead of in field initializers.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkReleaseSdkMem implements TsdkCmdBase {
    private int cmd;
    private String description = "tsdk_release_sdk_mem";

    private Param param;

    public TsdkReleaseSdkMem(Void memoryPtr) {
        this.cmd = 65540;
        this.param = new Param();
        this.param.memoryPtr = memoryPtr;
    }

    public static class Param {
        private Void memoryPtr;
    }
}
