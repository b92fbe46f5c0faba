/*
 * Wraps the path of a log file to upload in a command object with a fixed command number, the name
 * "tsdk_log_upload" and a nested parameter holder.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 应用层可以通过此接口，手动上传日志
 * */

public class TsdkLogUpload implements TsdkCmdBase {

    private int cmd = 69537;

    private String description = "tsdk_log_upload";

    private Param param = new Param();

    /**
     * @param logPath 上传日志文件路径
     */
    public TsdkLogUpload(String logPath) {
        this.param.logPath = logPath;
    }

    /**
     * 接口方法参数
     */
    public static class Param {

        /**
         * 上传日志文件路径
         */
        private String logPath;
    }
}
