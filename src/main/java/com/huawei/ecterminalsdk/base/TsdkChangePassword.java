/*
 * Wraps a change-password parameter object as a command with a fixed cmd code and description,
 * nesting the parameter inside a Param instance.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 修改帐户密码接口
 */
public class TsdkChangePassword implements TsdkCmdBase {
    private int cmd = 66540;
    private String description = "tsdk_change_password";
    /**
     * Param is created when the field is initialised, so the constructor can fill it directly.
     */
    private TsdkChangePassword.Param param = new TsdkChangePassword.Param();

    public TsdkChangePassword(TsdkLoginChangePasswordParam changePasswordParam) {
        this.param.changePasswordParam = changePasswordParam;
    }

    public static class Param {
        //修改密码接口参数
        private TsdkLoginChangePasswordParam changePasswordParam;
    }
}
