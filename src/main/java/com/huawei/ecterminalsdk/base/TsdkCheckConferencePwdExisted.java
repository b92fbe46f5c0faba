/*
 * Builds a command with a fixed cmd code and description that carries one conference access
 * number. The number sits inside a nested Param and is set once by the constructor.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 检查会议是否需要密码接口
 */
public class TsdkCheckConferencePwdExisted implements TsdkCmdBase {
    private int cmd = 68630;
    private String description = "tsdk_check_conference_pwd_existed";
    private TsdkCheckConferencePwdExisted.Param param = new TsdkCheckConferencePwdExisted.Param();

    public TsdkCheckConferencePwdExisted(String accessNumber) {
        this.param.accessNumber = accessNumber;
    }

    public static class Param {
        // 接入码
        private String accessNumber;
    }
}
