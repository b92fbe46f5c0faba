/*
 * Builds a request to turn broadcast of one attendee on or off in a conference, identified by
 * conference handle and user ID.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 设置与会者广播请求
 */
public class TsdkBroadcastAttendee implements TsdkCmdBase {
    /**
     * 设置与会者广播请求
     */
    private int cmd = 68556;
    /**
     * tsdk_broadcast_attendee
     */
    private String description = "tsdk_broadcast_attendee";
    /**
     * 参数
     */
    private Param param = new Param();

    /** 
     * @param confHandle 会议句柄
     * @param userId 用户编号
     * @param isBroadcast 是否广播
     */
    public TsdkBroadcastAttendee(int confHandle, int userId, int isBroadcast) {
        // All three values are copied into Param unchecked. Because isBroadcast is an int, the
        // constructor takes any value, not only 0 or 1.
        this.param.confHandle = confHandle;
        this.param.userId = userId;
        this.param.isBroadcast = isBroadcast;
    }

    public static class Param {
        /**
         * 会议句柄
         */
        private int confHandle;
        /**
         * 用户编号
         */
        private int userId;
        /**
         * 是否广播
         */
        private int isBroadcast;
    }
}
