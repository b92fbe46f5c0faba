/*
 * Wraps the anonymous join parameters in a command object with a fixed command number, the name
 * "tsdk_join_conference_by_anonymous" and a nested parameter holder.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 通过此接口以匿名身份入会
 * */
public class TsdkJoinConferenceByAnonymous implements TsdkCmdBase {
    private int cmd = 68614;

    private String description = "tsdk_join_conference_by_anonymous";

    private Param param = new Param();

    public TsdkJoinConferenceByAnonymous(TsdkConfAnonymousJoinParam param) {
        this.param.confJoinParam = param;
    }

    public static class Param {

        /**
         * 匿名入会参数
         */
        private TsdkConfAnonymousJoinParam confJoinParam;
    }
}
