/*
 * Packs a join-conference request (join number, video/audio flag and join details) into a command
 * object with a fixed command number and name. The nested Response type carries a result value and
 * a call ID.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 此接口用于加入会议
 *
 * */
public class TsdkJoinConference implements TsdkCmdBase {

    private int cmd = 68540;

    private String description = "tsdk_join_conference";

    private Param param = new Param();

    /**
     * Arguments are stored as given, with no null or range checks; the third argument becomes
     * param.confJoinParam.
     */
    public TsdkJoinConference(String joinNumber, int isVideoJoin, TsdkConfJoinParam param) {
        this.param.joinNumber = joinNumber;
        this.param.isVideoJoin = isVideoJoin;
        this.param.confJoinParam = param;
    }

    public class Response {
        /**
         * 响应参数
         */
        public RspParam param;
        /**
         * 返回值
         */
        public int result;

        public class RspParam {
            /**
             * 呼叫句柄ID
             */
            public int callId;

            public RspParam() {
            }
        }
    }

    /**
     * 接口方法参数
     */
    public static class Param {

        /**
         * 其值为TSDK_TRUE表示视频入会，其值为TSDK_FALSE表示音频入会
         */
        private int isVideoJoin;

        /**
         * 入会号码
         */
        private String joinNumber;

        /**
         * 入会信息
         */
        private TsdkConfJoinParam confJoinParam;
    }
}
