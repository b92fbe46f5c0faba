/*
 * Command object that keeps the given TsdkServerCfg reference in its Param, next to a fixed
 * command code and name.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkGetSoftTerminalDownloadInfo implements TsdkCmdBase {


    private int cmd = 69538;

    private String description = "tsdk_get_softterminal_download_info";

    private Param param = new Param();

    public TsdkGetSoftTerminalDownloadInfo(TsdkServerCfg serverCfg) {
        this.param.serverCfg = serverCfg;
    }

    public static class Param {
        private TsdkServerCfg serverCfg;

    }
}
