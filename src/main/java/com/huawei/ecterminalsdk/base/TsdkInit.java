/*
 * Wraps the application info in a command object holding a fixed command number, the name
 * "tsdk_init" and a nested parameter holder.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkInit implements TsdkCmdBase {
    private int cmd = 65538;

    private String description = "tsdk_init";

    private TsdkInit.Param param = new TsdkInit.Param();

    public TsdkInit(TsdkAppInfoParam appInfo) {
        this.param.appInfo = appInfo;
    }

    public static class Param {
        private TsdkAppInfoParam appInfo;
    }
}
