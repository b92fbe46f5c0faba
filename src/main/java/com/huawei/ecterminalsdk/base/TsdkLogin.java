/*
 * Wraps the login parameters in a command object with a fixed command number, the name
 * "tsdk_login" and a nested parameter holder.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 此接口用于发起登录
 * */

public class TsdkLogin implements TsdkCmdBase {
    private int cmd = 66537;

    private String description = "tsdk_login";

    private Param param = new Param();

    public TsdkLogin(TsdkLoginParam loginParam) {
        this.param.loginParam = loginParam;
    }

    public static class Param {

        /**
         * TSDK用户登录参数
         */
        private TsdkLoginParam loginParam;
    }
}
