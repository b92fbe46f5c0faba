/*
 * Wraps a conference join parameter in a command object with a fixed numeric code and the name
 * tsdk_verify_conference_pwd.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkVerifyConferencePwd
    implements TsdkCmdBase
{
    private int cmd = 68631;
    private String description = "tsdk_verify_conference_pwd";
    /**
     * Param is created here so the constructor can assign into it directly.
     */
    private TsdkVerifyConferencePwd.Param param = new TsdkVerifyConferencePwd.Param();

    public TsdkVerifyConferencePwd(TsdkConfJoinParam confJoinParam)
    {
        this.param.confJoinParam = confJoinParam;
    }

    public static class Param
    {
        private TsdkConfJoinParam confJoinParam;

        public Param() {}
    }
}
