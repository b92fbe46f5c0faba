/*
 * Records one conference participant as a user name, a user number and an int participant type. It
 * has plain accessors and a toString that filters the name and number.
 */
package com.huawei.ecterminalsdk.base;

/**
 *EC接口 会议参与者信息
 */
public class TsdkConfGeneralInfo {
    /**
     * 用户名
     */
    private String userName;

    /**
     * 用户号码
     */
    private String userNumber;

    /**
     * 参与者类型
     */
    private int conferenceAttendeesType;

    public int getConferenceAttendeesType() {
        return conferenceAttendeesType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    /**
     * Stores any int; no range check against participant types is made.
     */
    public void setConferenceAttendeesType(int conferenceAttendeesType) {
        this.conferenceAttendeesType = conferenceAttendeesType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public String toString() {
        // userName and userNumber pass through TsdkLogHelper.sensitiveInfoFilter before logging,
        // while conferenceAttendeesType is printed as the raw int.
        return "TsdkConfGeneralInfo{" + "userName='" + TsdkLogHelper.sensitiveInfoFilter(userName).get() + '\''
            + ", userNumber='" + TsdkLogHelper.sensitiveInfoFilter(userNumber).get() + '\''
            + ", conferenceAttendeesType=" + conferenceAttendeesType + '}';
    }
}
