/*
 * Pairs an attendee's status info with its base info. Either part may be null, and toString prints
 * "null" for a missing part.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkAttendee {

    /**
     * 参会人状态信息;
     * 取值可参考{@link TsdkAttendeeStatusInfo}
     */
    private TsdkAttendeeStatusInfo statusInfo;

    /**
     * 参会人基本信息;
     * 取值可参考{@link TsdkAttendeeBaseInfo}
     */
    private TsdkAttendeeBaseInfo baseInfo;

    /**
     * Leaves both parts null until the setters run.
     */
    public TsdkAttendee() {

    }

    public TsdkAttendeeBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public TsdkAttendeeStatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setBaseInfo(TsdkAttendeeBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setStatusInfo(TsdkAttendeeStatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }

    /**
     * The null checks keep logging from throwing when either part has not been set.
     */
    @Override
    public String toString() {
        return "TsdkAttendee{"
                + "statusInfo="
                + (statusInfo == null ? "null" : statusInfo.toString())
                + ", baseInfo="
                + (baseInfo == null ? "null" : baseInfo.toString())
                + '}';
    }

    /**
     * Stores the given objects themselves, so later changes to them also show through this
     * attendee.
     */
    public TsdkAttendee(TsdkAttendeeStatusInfo statusInfo, TsdkAttendeeBaseInfo baseInfo) {
        this.statusInfo = statusInfo;
        this.baseInfo = baseInfo;
    }
}
