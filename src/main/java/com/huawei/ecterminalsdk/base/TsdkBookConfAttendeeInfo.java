/*
 * Describes one attendee in a booking request with six string fields for identity and contact
 * details plus an int terminal type. Each setter stores its value as given, with no validation.
 * toString is the only method with logic: it filters every string field through
 * TsdkLogHelper.sensitiveInfoFilter and prints terminalType raw.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 预约会议时的与会者信息
 */
public class TsdkBookConfAttendeeInfo {
    /**
     * 与会者号码
     */
    private String number;
    /**
     * 与会者显示名称
     */
    private String displayName;
    /**
     * 与会者终端类型
     */
    private int terminalType;
    /**
     * 与会者所在单位
     */
    private String organizationName;
    /**
     * 与会者URI
     */
    private String uri;
    /**
     * 与会者email地址
     */
    private String email;
    /**
     * 与会者移动电话号码
     */
    private String mobile;

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNumber() {
        return number;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * Returns a plain int. setTerminalType accepts any value with no range check, and an unset
     * type reads as 0.
     */
    public int getTerminalType() {
        return terminalType;
    }

    public String getUri() {
        return uri;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Each filtered string is wrapped in single quotes. The filter's get() is called for null
        // fields too, so how a null prints is up to the filter. terminalType is the one field
        // appended unfiltered.
        return "TsdkBookConfAttendeeInfo{"
                + "number='" + TsdkLogHelper.sensitiveInfoFilter(number).get() + '\''
                + ", displayName='" + TsdkLogHelper.sensitiveInfoFilter(displayName).get() + '\''
                + ", terminalType=" + terminalType
                + ", organizationName='" + TsdkLogHelper.sensitiveInfoFilter(organizationName).get() + '\''
                + ", uri='" + TsdkLogHelper.sensitiveInfoFilter(uri).get() + '\''
                + ", email='" + TsdkLogHelper.sensitiveInfoFilter(email).get() + '\''
                + ", mobile='" + TsdkLogHelper.sensitiveInfoFilter(mobile).get() + '\''
                + '}';
    }
}
