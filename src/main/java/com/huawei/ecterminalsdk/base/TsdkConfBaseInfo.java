/*
 * Carries the description of a scheduled conference: subject, access number, timing, scheduler
 * identity, int-coded feature switches, chairman and guest links and passwords, two conference
 * IDs, three participant lists each with its own count, and subtitle info. Every setter stores its
 * argument as given and every getter returns the stored value, so list fields share the caller's
 * list instance. No setter updates a count when a list is set, so callers must keep each pair in
 * step. toString filters most identifying strings, prints timing and flags raw, and omits both
 * passwords and both conference IDs.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

/**
 * The info of the conference.
 */
public class TsdkConfBaseInfo {
    /**
     * 预约会议的会议主题
     */
    private String subject;

    /**
     * 预约会议的会议接入码
     */
    private String accessNumber;

    /**
     * 会议持续长度
     */
    private int duration;

    /**
     * 会议开始时间
     */
    private String startTime;

    /**
     * 会议结束时间
     */
    private String endTime;

    /**
     * 会议创建人帐号
     */
    private String scheduleUserAccount;

    /**
     * 会议创建人
     */
    private String scheduserAccount;

    /**
     * 会议创建人用户名
     */
    private String scheduleUserName;

    /**
     * 会议创建人姓名
     */
    private String scheduserName;

    /**
     * 是否激活
     */
    private int active;

    /**
     * 会议类型
     */
    private int conferenceType;

    /**
     * 是否带签到功能
     */
    private int signedConf;

    /**
     * 会议签到提前时间
     */
    private int signInAheadTime;

    /**
     * 会议时间类型
     */
    private int conferenceTimeType;

    /**
     * 自动延时
     */
    private int autoExtend;

    /**
     * 是否最后一个与会者离开结束会议
     */
    private int autoEnd;

    /**
     * 是否上线入会自动静音
     */
    private int autoMute;

    /**
     * 会议是否是语音激励
     */
    private int voiceActive;

    /**
     * 是否激活录制
     */
    private int enableRecord;

    /**
     * 是否支持直播
     */
    private int enableLiveBroadcast;

    /**
     * 自动录制
     */
    private int autoRecord;

    /**
     * 会议录音
     */
    private int audioRecord;

    /**
     * AMC录制
     */
    private int amcRecord;

    /**
     * 主持人入会链接
     */
    private String chairmanLink;

    /**
     * 主持人入会密码
     */
    private String chairmanPwd;

    /**
     * 来宾入会链接
     */
    private String guestLink;

    /**
     * 来宾入会密码
     */
    private String guestPwd;

    /**
     * 参与者数量
     */
    private int attendeesNum;

    /**
     * 参与者数组
     */
    private List<TsdkConfGeneralInfo> attendees;

    /**
     * 会议ID
     */
    private String confId;

    /**
     * 新会议ID
     */
    private String confIdV3;

    /**
     * 参会人与会状态  BookAttendeeBaseInfo
     */
    private List<TsdkBookAttendeeBaseInfo> attendeeList;

    /**
     * attendeeList 数组大小
     */
    private int attendeeNumber;

    /**
     * 预约会议参会人列表
     */
    private List<TsdkBookParticipantBaseInfo> participantList;

    /**
     * participantList 数组大小
     */
    private int participantsNumber;

    /**
     * Optional subtitle settings that may stay null, a case toString handles explicitly.
     */
    private TsdkSubtitleServiceInfo subtitleServiceInfo;

    /**
     * Returns the access number as stored; filtering applies only in toString, not here.
     */
    public String getAccessNumber() {
        return accessNumber;
    }

    public int getActive() {
        return active;
    }

    public int getAmcRecord() {
        return amcRecord;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<TsdkBookAttendeeBaseInfo> getAttendeeList() {
        return attendeeList;
    }

    /**
     * Count kept apart from attendeeList; nothing here checks that it equals the list's size.
     */
    public int getAttendeeNumber() {
        return attendeeNumber;
    }

    /**
     * Returns the TsdkConfGeneralInfo list, which is separate from attendeeList and counted by
     * attendeesNum.
     */
    public List<TsdkConfGeneralInfo> getAttendees() {
        return attendees;
    }

    public int getAttendeesNum() {
        return attendeesNum;
    }

    public int getAudioRecord() {
        return audioRecord;
    }

    public int getAutoEnd() {
        return autoEnd;
    }

    public int getAutoExtend() {
        return autoExtend;
    }

    public int getAutoMute() {
        return autoMute;
    }

    public int getAutoRecord() {
        return autoRecord;
    }

    /**
     * Link strings are kept verbatim; in toString, chairmanLink and guestLink pass through the
     * filter.
     */
    public String getChairmanLink() {
        return chairmanLink;
    }

    /**
     * Holds the chairman password as given; toString never prints it.
     */
    public String getChairmanPwd() {
        return chairmanPwd;
    }

    public String getConfId() {
        return confId;
    }

    /**
     * Second conference identifier, stored independently of confId; setting one leaves the other
     * unchanged.
     */
    public String getConfIdV3() {
        return confIdV3;
    }

    public int getConferenceTimeType() {
        return conferenceTimeType;
    }

    public int getConferenceType() {
        return conferenceType;
    }

    /**
     * Returns the duration int as stored; no unit is applied or converted here.
     */
    public int getDuration() {
        return duration;
    }

    public int getEnableLiveBroadcast() {
        return enableLiveBroadcast;
    }

    public int getEnableRecord() {
        return enableRecord;
    }

    /**
     * startTime and endTime are free strings, and no format or ordering between them is checked.
     */
    public String getEndTime() {
        return endTime;
    }

    public String getGuestLink() {
        return guestLink;
    }

    /**
     * The guest password is stored here but, like chairmanPwd, is left out of toString.
     */
    public String getGuestPwd() {
        return guestPwd;
    }

    public List<TsdkBookParticipantBaseInfo> getParticipantList() {
        return participantList;
    }

    public int getParticipantsNumber() {
        return participantsNumber;
    }

    public String getScheduleUserAccount() {
        return scheduleUserAccount;
    }

    public String getScheduleUserName() {
        return scheduleUserName;
    }

    /**
     * A distinct field from scheduleUserAccount; the two are set and read independently.
     */
    public String getScheduserAccount() {
        return scheduserAccount;
    }

    /**
     * Separate from scheduleUserName; neither setter touches the other field.
     */
    public String getScheduserName() {
        return scheduserName;
    }

    /**
     * signInAheadTime is an int read as stored; no link to signedConf is enforced.
     */
    public int getSignInAheadTime() {
        return signInAheadTime;
    }

    public int getSignedConf() {
        return signedConf;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * May return null when no subtitle info was set.
     */
    public TsdkSubtitleServiceInfo getSubtitleServiceInfo() {
        return subtitleServiceInfo;
    }

    public int getVoiceActive() {
        return voiceActive;
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    /**
     * Stores any int; flag-like fields such as active take no range check, so a value like 7 is
     * kept as is.
     */
    public void setActive(int active) {
        this.active = active;
    }

    public void setAmcRecord(int amcRecord) {
        this.amcRecord = amcRecord;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, and leaves attendeeNumber untouched; for
     * three entries the caller must also set attendeeNumber to 3.
     */
    public void setAttendeeList(List<TsdkBookAttendeeBaseInfo> attendeeList) {
        this.attendeeList = attendeeList;
    }

    public void setAttendeeNumber(int attendeeNumber) {
        this.attendeeNumber = attendeeNumber;
    }

    /**
     * Stores the reference; attendeesNum must be updated separately to match.
     */
    public void setAttendees(List<TsdkConfGeneralInfo> attendees) {
        this.attendees = attendees;
    }

    /**
     * Count for attendees, independent of the list's actual size.
     */
    public void setAttendeesNum(int attendeesNum) {
        this.attendeesNum = attendeesNum;
    }

    public void setAudioRecord(int audioRecord) {
        this.audioRecord = audioRecord;
    }

    public void setAutoEnd(int autoEnd) {
        this.autoEnd = autoEnd;
    }

    public void setAutoExtend(int autoExtend) {
        this.autoExtend = autoExtend;
    }

    public void setAutoMute(int autoMute) {
        this.autoMute = autoMute;
    }

    public void setAutoRecord(int autoRecord) {
        this.autoRecord = autoRecord;
    }

    public void setChairmanLink(String chairmanLink) {
        this.chairmanLink = chairmanLink;
    }

    /**
     * A null password is accepted and stored.
     */
    public void setChairmanPwd(String chairmanPwd) {
        this.chairmanPwd = chairmanPwd;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfIdV3(String confIdV3) {
        this.confIdV3 = confIdV3;
    }

    /**
     * conferenceTimeType and conferenceType are raw ints; this class attaches no enum to them.
     */
    public void setConferenceTimeType(int conferenceTimeType) {
        this.conferenceTimeType = conferenceTimeType;
    }

    public void setConferenceType(int conferenceType) {
        this.conferenceType = conferenceType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnableLiveBroadcast(int enableLiveBroadcast) {
        this.enableLiveBroadcast = enableLiveBroadcast;
    }

    public void setEnableRecord(int enableRecord) {
        this.enableRecord = enableRecord;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGuestLink(String guestLink) {
        this.guestLink = guestLink;
    }

    public void setGuestPwd(String guestPwd) {
        this.guestPwd = guestPwd;
    }

    /**
     * Stores the caller's list reference; participantsNumber is a separate field and stays
     * unchanged.
     */
    public void setParticipantList(List<TsdkBookParticipantBaseInfo> participantList) {
        this.participantList = participantList;
    }

    /**
     * No check against the size of participantList is made, so a mismatch is kept as set.
     */
    public void setParticipantsNumber(int participantsNumber) {
        this.participantsNumber = participantsNumber;
    }

    public void setScheduleUserAccount(String scheduleUserAccount) {
        this.scheduleUserAccount = scheduleUserAccount;
    }

    public void setScheduleUserName(String scheduleUserName) {
        this.scheduleUserName = scheduleUserName;
    }

    public void setScheduserAccount(String scheduserAccount) {
        this.scheduserAccount = scheduserAccount;
    }

    public void setScheduserName(String scheduserName) {
        this.scheduserName = scheduserName;
    }

    public void setSignInAheadTime(int signInAheadTime) {
        this.signInAheadTime = signInAheadTime;
    }

    public void setSignedConf(int signedConf) {
        this.signedConf = signedConf;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Passing null clears the subtitle info, and toString then prints null for it.
     */
    public void setSubtitleServiceInfo(TsdkSubtitleServiceInfo subtitleServiceInfo) {
        this.subtitleServiceInfo = subtitleServiceInfo;
    }

    public void setVoiceActive(int voiceActive) {
        this.voiceActive = voiceActive;
    }

    @Override
    public String toString() {
        // subject, accessNumber, the four scheduler fields, chairmanLink and guestLink go through
        // TsdkLogHelper.sensitiveInfoFilter. startTime, endTime and every int are appended raw.
        // The three lists are rendered by TsdkLogHelper.listMakeUp, and subtitleServiceInfo is
        // null-checked before its own toString is called. chairmanPwd, guestPwd, confId and
        // confIdV3 are not printed.
        return "TsdkConfBaseInfo{" + "subject='" + TsdkLogHelper.sensitiveInfoFilter(subject).get() + '\''
            + ", accessNumber='" + TsdkLogHelper.sensitiveInfoFilter(accessNumber).get() + '\'' + ", duration="
            + duration + ", startTime='" + startTime + '\'' + ", endTime='" + endTime + '\''
            + ", scheduleUserAccount='" + TsdkLogHelper.sensitiveInfoFilter(scheduleUserAccount).get()
            + '\'' + ", scheduserAccount='" + TsdkLogHelper.sensitiveInfoFilter(scheduserAccount).get() + '\''
            + ", scheduleUserName='" + TsdkLogHelper.sensitiveInfoFilter(scheduleUserName).get() + '\''
            + ", scheduserName='" + TsdkLogHelper.sensitiveInfoFilter(scheduserName).get() + '\'' + ", active="
            + active
            + ", conferenceType=" + conferenceType + ", signedConf=" + signedConf + ", signInAheadTime="
            + signInAheadTime + ", conferenceTimeType=" + conferenceTimeType + ", autoExtend=" + autoExtend
            + ", autoEnd=" + autoEnd + ", autoMute=" + autoMute + ", voiceActive=" + voiceActive + ", enableRecord="
            + enableRecord + ", enableLiveBroadcast=" + enableLiveBroadcast + ", autoRecord=" + autoRecord
            + ", audioRecord=" + audioRecord + ", amcRecord=" + amcRecord + ", chairmanLink='"
            + TsdkLogHelper.sensitiveInfoFilter(chairmanLink).get() + '\'' + ", guestLink='"
            + TsdkLogHelper.sensitiveInfoFilter(guestLink).get() + '\'' + ", attendeesNum=" + attendeesNum
            + ", attendees=" + TsdkLogHelper.listMakeUp(attendees) + ", attendeeList="
            + TsdkLogHelper.listMakeUp(attendeeList) + ", attendeeNumber=" + attendeeNumber
            + ", participantList=" + TsdkLogHelper.listMakeUp(participantList) + ", participantsNumber="
            + participantsNumber + ", subtitleServiceInfo=" + (subtitleServiceInfo == null ? "null"
            : subtitleServiceInfo.toString())
            + '}';
    }
}
