/*
 * Holds one conference participant's status as int flags plus a string participant ID, filled
 * through setters and read back through getters with no checks and no defaults beyond Java's 0 and
 * null. The only setter that converts its input is setState, which stores the index of a
 * TsdkConfParticipantStatus, so getState returns that int and not the enum. toString builds a
 * one-line log string. In it, the participant ID, phone record ID and data user ID go through
 * TsdkLogHelper.sensitiveInfoFilter, and every other field is printed as its raw number.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkAttendeeStatusInfo {
    /**
     * 是否是自己
     */
    private int isSelf;
    /**
     * 与会者ID
     */
    private String participantId;
    /**
     * 是否存在会议中
     */
    private int isPresent;
    /**
     * 是否加入数据会议
     */
    private int isJoinDataconf;
    /**
     * 是否被主持人广播
     */
    private int isBroadcast;
    /**
     * 是否是共享主席
     */
    private int isShareOwner;
    /**
     * 是否只加入数据会议
     */
    private int isOnlyInDataConf;
    /**
     * 是否开启声音
     */
    private int isAudio;
    /**
     * 与会者状态
     */
    private int state;
    /**
     * 是否申请发言
     */
    private int isReqTalk;
    /**
     * 是否有摄像头
     */
    private int hasCamera;
    /**
     * 电话与会者记录ID
     */
    private int phoneRecordId;
    /**
     * 关联数据会议的UserId
     */
    private int dataUserId;
    /**
     * 是否是匿名与会者
     */
    private int isAnonymous;
    /**
     * 是否是举手与会者
     */
    private int isHandup;
    /**
     * 是否是哑音
     */
    private int isMute;

    public int getDataUserId() {
        return dataUserId;
    }

    public int getHasCamera() {
        return hasCamera;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public int getIsAudio() {
        return isAudio;
    }

    public int getIsBroadcast() {
        return isBroadcast;
    }

    public int getIsHandup() {
        return isHandup;
    }

    public int getIsJoinDataconf() {
        return isJoinDataconf;
    }

    public int getIsMute() {
        return isMute;
    }

    public int getIsOnlyInDataConf() {
        return isOnlyInDataConf;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public int getIsReqTalk() {
        return isReqTalk;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public int getIsShareOwner() {
        return isShareOwner;
    }

    /**
     * Returns the ID exactly as set, possibly null, since setParticipantId assigns it without
     * trimming or checks.
     */
    public String getParticipantId() {
        return participantId;
    }

    public int getPhoneRecordId() {
        return phoneRecordId;
    }

    /**
     * Returns the int written by setState, which is the index of the TsdkConfParticipantStatus
     * passed in, or 0 if setState was never called.
     */
    public int getState() {
        return state;
    }

    public void setDataUserId(int dataUserId) {
        this.dataUserId = dataUserId;
    }

    public void setHasCamera(int hasCamera) {
        this.hasCamera = hasCamera;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setIsAudio(int isAudio) {
        this.isAudio = isAudio;
    }

    public void setIsBroadcast(int isBroadcast) {
        this.isBroadcast = isBroadcast;
    }

    public void setIsHandup(int isHandup) {
        this.isHandup = isHandup;
    }

    public void setIsJoinDataconf(int isJoinDataconf) {
        this.isJoinDataconf = isJoinDataconf;
    }

    public void setIsMute(int isMute) {
        this.isMute = isMute;
    }

    public void setIsOnlyInDataConf(int isOnlyInDataConf) {
        this.isOnlyInDataConf = isOnlyInDataConf;
    }

    public void setIsPresent(int isPresent) {
        this.isPresent = isPresent;
    }

    public void setIsReqTalk(int isReqTalk) {
        this.isReqTalk = isReqTalk;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public void setIsShareOwner(int isShareOwner) {
        this.isShareOwner = isShareOwner;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setPhoneRecordId(int phoneRecordId) {
        this.phoneRecordId = phoneRecordId;
    }

    /**
     * Keeps only status.getIndex(), so any reader of getState gets the int code back, not the
     * enum. Passing null throws NullPointerException at the getIndex call.
     */
    public void setState(TsdkConfParticipantStatus status) {
        this.state = status.getIndex();
    }

    @Override
    public String toString() {
        // get() unwraps the filter result for each of the three identifier fields, and the filter
        // is called even when participantId is null. The flags are appended unfiltered, so a muted
        // attendee shows as isMute=1 if the flag was set to 1.
        return "TsdkAttendeeStatusInfo{"
                + "isSelf=" + isSelf
                + ", participantId='" + TsdkLogHelper.sensitiveInfoFilter(participantId).get() + '\''
                + ", isPresent=" + isPresent
                + ", isJoinDataconf=" + isJoinDataconf
                + ", isBroadcast=" + isBroadcast
                + ", isShareOwner=" + isShareOwner
                + ", isOnlyInDataConf=" + isOnlyInDataConf
                + ", isAudio=" + isAudio
                + ", state=" + state
                + ", isReqTalk=" + isReqTalk
                + ", hasCamera=" + hasCamera
                + ", phoneRecordId=" + TsdkLogHelper.sensitiveInfoFilter(phoneRecordId).get()
                + ", dataUserId=" + TsdkLogHelper.sensitiveInfoFilter(dataUserId).get()
                + ", isAnonymous=" + isAnonymous
                + ", isHandup=" + isHandup
                + ", isMute=" + isMute
                + '}';
    }
}
