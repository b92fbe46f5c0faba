/*
 * Describes one participant in a booking request using string fields only, including terminal type
 * and rate, which are kept as text rather than numeric codes. Setters store values unchecked and
 * getters return them as set.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 预约会议时的与会者信息
 */
public class TsdkBookConfParticipantInfo {
    /**
     * 与会者URI
     */
    private String uri;
    /**
     * 与会者姓名
     */
    private String name;
    /**
     * 与会者主邮箱地址
     */
    private String email;
    /**
     * 与会者所属单位名称
     */
    private String organizationName;
    /**
     * 与会者终端类型
     */
    private String terminalType;
    /**
     * 与会者终端速率
     */
    private String terminalRate;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * Returns the rate as free text. Nothing parses or range-checks it on set, so any numeric
     * handling falls to the caller.
     */
    public String getTerminalRate() {
        return terminalRate;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getUri() {
        return uri;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setTerminalRate(String terminalRate) {
        this.terminalRate = terminalRate;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // uri, name, email and organizationName pass through the sensitive-info filter, while
        // terminalType and terminalRate print raw. The rate appears under the label rate and
        // without quotes, so a rate of "512" logs as rate=512.
        return "TsdkBookConfParticipantInfo{"
                + "uri='" + TsdkLogHelper.sensitiveInfoFilter(uri).get() + '\'' + ", name='"
                + TsdkLogHelper.sensitiveInfoFilter(name).get() + '\'' + ", email='"
                + TsdkLogHelper.sensitiveInfoFilter(email).get() + '\'' + ", organizationName='"
                + TsdkLogHelper.sensitiveInfoFilter(organizationName).get() + '\'' + ", terminalType='" + terminalType
                + '\'' + ", rate=" + terminalRate + '}';
    }
}
