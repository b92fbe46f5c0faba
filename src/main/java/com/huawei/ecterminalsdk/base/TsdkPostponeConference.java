/*
 * Command object for tsdk_postpone_conference; the constructor stores the conference handle and
 * the time value in a Param that has no accessors.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkPostponeConference implements TsdkCmdBase {
    private int cmd = 68559;
    private String description = "tsdk_postpone_conference";
    private Param param = new Param();

    public TsdkPostponeConference(int confHandle, int time) {
        param.confHandle = confHandle;
        param.time = time;
    }

    public static class Param {
        private int confHandle;

        private int time;
    }
}
