/*
 * Command object for tsdk_release_chairman; its Param carries only the conference handle passed to
 * the constructor.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkReleaseChairman implements TsdkCmdBase {
    private int cmd = 68558;
    private String description = "tsdk_release_chairman";
    private Param param = new Param();

    public TsdkReleaseChairman(int confHandle) {
        param.confHandle = confHandle;
    }

    public static class Param {
        private int confHandle;
    }
}
