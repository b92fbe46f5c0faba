/*
 * Carries the details of an incoming conference invitation: number, group URI, subject, media
 * type, HD flag and conference ID. These are filled either through the six-argument constructor or
 * through setters, then read back through getters. The media type is passed in as a
 * TsdkConfMediaType but kept and returned as its int index. toString passes every string field
 * through TsdkLogHelper.sensitiveInfoFilter before printing.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkConfIncomingInfo {
    /**
     * 会议号码
     */
    private String number;
    /**
     * 会议URI
     */
    private String groupUri;
    /**
     * 会议主题
     */
    private String subject;
    /**
     * 会议媒体类型 {@link TsdkConfMediaType}
     */
    private int confMediaType;
    /**
     * 是否是高清会议
     */
    private int isHdConf;
    private String confId;

    public String getConfId() {
        return confId;
    }

    public int getConfMediaType() {
        return confMediaType;
    }

    public String getGroupUri() {
        return groupUri;
    }

    public int getIsHdConf() {
        return isHdConf;
    }

    public String getNumber() {
        return number;
    }

    public String getSubject() {
        return subject;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    /**
     * Stores only the enum's index, so setting TSDK_E_CONF_MEDIA_VIDEO_DATA makes getConfMediaType
     * return 3; use TsdkConfMediaType.enumOf to get the constant back, and a null argument throws
     * NullPointerException.
     */
    public void setConfMediaType(TsdkConfMediaType confMediaType) {
        this.confMediaType = confMediaType.getIndex();
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public void setIsHdConf(int isHdConf) {
        this.isHdConf = isHdConf;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String toString() {
        return "TsdkConfIncomingInfo{" +
                "isHdConf=" + isHdConf +
                ", number='" + TsdkLogHelper.sensitiveInfoFilter(number).get() + '\'' +
                ", groupUri='" + TsdkLogHelper.sensitiveInfoFilter(groupUri).get()+ '\'' +
                ", confMediaType=" + confMediaType +
                ", subject='" + TsdkLogHelper.sensitiveInfoFilter(subject).get() + '\'' +
                ", confId='" + TsdkLogHelper.sensitiveInfoFilter(confId).get() + '\'' +
                '}';
    }

    public TsdkConfIncomingInfo(){

    }

    /**
     * Argument order differs from field order, with isHdConf first; a null confMediaType throws
     * NullPointerException here as well.
     */
    public TsdkConfIncomingInfo(int isHdConf, String number, String groupUri, TsdkConfMediaType confMediaType, String subject, String confId) {
        this.isHdConf = isHdConf;
        this.number = number;
        this.groupUri = groupUri;
        this.confMediaType = confMediaType.getIndex();
        this.subject = subject;
        this.confId = confId;
    }



}
