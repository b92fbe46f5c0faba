/*
 * Command object holding a single conference handle in its Param, next to a fixed command code and
 * the name tsdk_end_conference.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkEndConference implements TsdkCmdBase {


    private int cmd = 68544;

    private String description = "tsdk_end_conference";

    private Param param = new Param();

    public TsdkEndConference(int confHandle) {
        this.param.confHandle = confHandle;
    }

    public static class Param {
        private int confHandle;

    }
}
