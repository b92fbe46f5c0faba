/*
 * Holds one attendee's hand-up status together with the attendee's base info; both are stored by
 * the plain setters and returned unchanged by the getters, and each stays null until its setter
 * runs.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 与会者信息
 *
 */
public class TsdkNotifyHandUpAttendee {
    /**
     * 与会者举手状态信息
     */
    private TsdkAttendeeStatusInfo statusInfo;
    /**
     * 与会者基本信息
     */
    private TsdkAttendeeBaseInfo baseInfo;

    /**
     * 与会者基本信息
     * @return 与会者基本信息
     */
    public TsdkAttendeeBaseInfo getBaseInfo() {
        return baseInfo;
    }
    /**
     * 与会者举手状态信息
     * @return 与会者举手状态信息
     */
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
     * Prints null for any part that is unset rather than calling into it, and log lines carry the
     * label TsdkHandUpAttendee, not this class's name.
     */
    @Override
    public String toString() {
        return "TsdkHandUpAttendee{" +
                "statusInfo=" + (statusInfo == null ? "null" : statusInfo.toString()) +
                ", baseInfo=" + (baseInfo == null ? "null" : baseInfo.toString()) +
                '}';
    }
}
