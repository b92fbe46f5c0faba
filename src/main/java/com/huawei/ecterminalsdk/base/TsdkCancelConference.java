/*
 * Command object for cancelling a conference: fixed cmd 68627 and description
 * "tsdk_cancel_conference", with the given conference id wrapped in a Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkCancelConference implements TsdkCmdBase {
    private int cmd;
    private String description;
    private Param param;

    public TsdkCancelConference(String confId) {
        this.cmd = 68627;
        this.description = "tsdk_cancel_conference";
        this.param = new Param();
        this.param.confId = confId;
    }

    public static class Param {
        private String confId;
    }
}
