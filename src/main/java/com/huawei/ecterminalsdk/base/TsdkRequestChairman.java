/*
 * Command object for tsdk_request_chairman; the constructor stores the conference handle and the
 * password string in its Param exactly as given.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkRequestChairman implements TsdkCmdBase {
    private int cmd = 68557;
    private String description = "tsdk_request_chairman";
    private Param param = new Param();

    public TsdkRequestChairman(int confHandle, String password) {
        param.confHandle = confHandle;
        param.password = password;
    }

    public static class Param {
        private int confHandle;
        private String password;
    }
}
