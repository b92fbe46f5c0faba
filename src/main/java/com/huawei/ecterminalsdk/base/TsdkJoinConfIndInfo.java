/*
 * Holds the details of a join-conference indication. Enum-typed values are stored as their int
 * index, and toString masks the call ID for logging.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 入会指示相关参数
 *
 * */
public class TsdkJoinConfIndInfo {
    /**
     * 呼叫句柄ID
     */
    private int callId;

    /**
     * 会议环境类型
     */
    private int confEnvType;

    /**
     * 会议标识
     */
    private String confId;

    /**
     * 会议媒体类型
     */
    private int confMediaType;

    /**
     * 是否为准高清会议
     */
    private int isHdConf;

    /**
     * 是否重连会议
     */
    private int isRejoinConf;

    public int getCallId() {
        return callId;
    }

    public int getConfEnvType() {
        return confEnvType;
    }

    public String getConfId() {
        return confId;
    }

    public int getConfMediaType() {
        return confMediaType;
    }

    public int getIsHdConf() {
        return isHdConf;
    }

    public int getIsRejoinConf() {
        return isRejoinConf;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    /**
     * 设置会议环境类型
     *
     * @param type TsdkConfEnvType
     */
    public void setConfEnvType(TsdkConfEnvType type) {
        // Stores only the enum's index, so getConfEnvType returns an int rather than the enum; a
        // null type throws NullPointerException here.
        this.confEnvType = type.getIndex();
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    /**
     * 设置会议媒体类型
     *
     * @param type TsdkConfMediaType
     */
    public void setConfMediaType(TsdkConfMediaType type) {
        // Uses the same index conversion as the environment type; a null type throws
        // NullPointerException.
        this.confMediaType = type.getIndex();
    }

    /**
     * isHdConf and isRejoinConf are plain ints with no enum or range check, and their setters
     * store whatever is passed.
     */
    public void setIsHdConf(int isHdConf) {
        this.isHdConf = isHdConf;
    }

    public void setIsRejoinConf(int isRejoinConf) {
        this.isRejoinConf = isRejoinConf;
    }

    @Override
    public String toString() {
        // callId goes through sensitiveInfoFilter, so 12345 prints as "5_1***5"; confId and the
        // other fields print unmasked.
        return "TsdkJoinConfIndInfo{" +
                "confEnvType=" + confEnvType +
                ", callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                ", isHdConf=" + isHdConf +
                ", confMediaType=" + confMediaType +
                ", confId=" + confId +
                ", isRejoinConf=" + isRejoinConf +
                '}';
    }
}
