/*
 * Holds a participant's name and number for booking a conference, with plain getters and setters
 * and no checks.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 预约会议时的与会者基础信息
 */
public class TsdkBookParticipantBaseInfo {
    /**
     * 与会者姓名
     */
    private String participantsName;
    /**
     * 与会者号码
     */
    private String participantsUri;

    public String getParticipantsName() {
        return participantsName;
    }

    public String getParticipantsUri() {
        return participantsUri;
    }

    public void setParticipantsName(String participantsName) {
        this.participantsName = participantsName;
    }

    public void setParticipantsUri(String participantsUri) {
        this.participantsUri = participantsUri;
    }

    @Override
    public String toString() {
        // Both values go through TsdkLogHelper.sensitiveInfoFilter and are wrapped in single
        // quotes, so neither the name nor the number is printed raw.
        return "TsdkBookParticipantBaseInfo{"
                + "participantsName='" + TsdkLogHelper.sensitiveInfoFilter(participantsName).get() + '\''
                + ", participantsUri='" + TsdkLogHelper.sensitiveInfoFilter(participantsUri).get() + '\''
                + '}';
    }

}
