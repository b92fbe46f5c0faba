/*
 * Command object that carries only its fixed cmd number and description, with no parameters.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkCloseVideoPreview implements TsdkCmdBase {

    private int cmd = 67560;

    private String description = "tsdk_close_video_preview";
}
