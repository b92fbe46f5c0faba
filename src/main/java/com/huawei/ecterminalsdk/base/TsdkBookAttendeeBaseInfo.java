/*
 * Holds an attendee's name and number for booking a conference, with plain getters and setters.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 预约会议时的与会者基础信息
 */
public class TsdkBookAttendeeBaseInfo {
    /**
     * 与会者姓名
     */
    private String attendeeName;
    /**
     * 与会者号码
     */
    private String attendeeUri;

    public String getAttendeeName() {
        return attendeeName;
    }

    public String getAttendeeUri() {
        return attendeeUri;
    }

    public void setAttendeeName(String attendeeName) {
        this.attendeeName = attendeeName;
    }

    public void setAttendeeUri(String attendeeUri) {
        this.attendeeUri = attendeeUri;
    }

    @Override
    public String toString() {
        // Both fields, including the name, go through TsdkLogHelper.sensitiveInfoFilter and are
        // wrapped in single quotes, so no field is printed raw.
        return "TsdkBookAttendeeBaseInfo{"
                + "attendeeName='" + TsdkLogHelper.sensitiveInfoFilter(attendeeName).get() + '\''
                + ", attendeeUri='" + TsdkLogHelper.sensitiveInfoFilter(attendeeUri).get() + '\''
                + '}';
    }
}
