/*
 * Command object for switching conference subtitles: the constructor copies the conference handle
 * and the subtitle flag into its Param, next to a fixed command code and name.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkConfSubtitle implements TsdkCmdBase {


    private int cmd = 68632;

    private String description = "tsdk_set_conf_subtitle";

    private Param param = new Param();

    public TsdkConfSubtitle(int confHandle,
        int isConfSubtitleEnable) {
        this.param.confHandle = confHandle;
        this.param.isConfSubtitleEnable = isConfSubtitleEnable;
    }

    public static class Param {
        private int confHandle;

        private int isConfSubtitleEnable;

    }
}
