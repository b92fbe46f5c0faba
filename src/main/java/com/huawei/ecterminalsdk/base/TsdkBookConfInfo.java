/*
 * Collects every setting of a conference to be booked, and the whole object is later handed to
 * TsdkBookConference. Setters that take an enum, such as TsdkConfType or TsdkConfWarningTone,
 * store its getIndex(). Flag setters like setIsRecord store any int given, so every int getter
 * returns a raw int. Only language starts at a non-zero value, the index of
 * TSDK_E_CONF_LANGUAGE_DEFAULT; the other ints start at 0 and references at null. Nothing ties
 * attendeeNum or participantNum to the size of the matching list. toString produces one log line
 * that leaves out both passwords.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

/**
 * 预约会议时的会议信息
 */
public class TsdkBookConfInfo {
    /**
     * 会议主题
     */
    private String subject;
    /**
     * 会议类型
     */
    private int confType;
    /**
     * 会议的音视频类型
     */
    private int confMediaType;
    /**
     * 会议的音视频类型
     */
    private int confMediaTypeV3;
    /**
     * 会议开始时间
     */
    private String startTime;
    /**
     * 会议所在的时区
     */
    private int timeZoneId;
    /**
     * 时区的相对偏移
     */
    private int timeOffset;
    /**
     * 会议的持续时间
     */
    private int duration;
    /**
     * 会议语言
     */
    private int language = TsdkConfLanguage.TSDK_E_CONF_LANGUAGE_DEFAULT.getIndex();
    /**
     * 会议的语音激励
     */
    private int voiceActive;
    /**
     * 是否录制会议
     */
    private int isRecord;
    /**
     * 是否开启会议直播功能
     */
    private int isLiveBroadcast;
    /**
     * 是否是高清会议
     */
    private int isHdConf;
    /**
     * 自动开始录制会议
     */
    private int isAutoRecord;
    /**
     * 会议是否支持自动延时
     */
    private int isAutoProlong;
    /**
     * 是否支持自动结束会议
     */
    private int isAutoEnd;
    /**
     * 自动哑音
     */
    private int isAutoMute;
    /**
     * 欢迎提示音
     */
    private int welcomePrompt;
    /**
     * 与会者入会提示音
     */
    private int enterPrompt;
    /**
     * 与会者离会提示音
     */
    private int leavePrompt;
    /**
     * 会议提醒类型
     */
    private int reminder;
    /**
     * 会议加密方式
     */
    private int confEncryptMode;
    /**
     * 会议录制方式
     */
    private int recordMode;
    /**
     * VMR虚拟会议室号
     */
    private String vmrNumber;
    /**
     * 会议密码
     */
    private String confPassword;
    /**
     * 主席密码
     */
    private String chairmanPwd;
    /**
     * 与会者数量
     */
    private int attendeeNum;
    /**
     * 与会者信息列表,参见【TsdkBookConfAttendeeInfo】
     */
    private List<TsdkBookConfAttendeeInfo> attendeeList;
    /**
     * 与会者数量
     */
    private int participantNum;
    /**
     * 与会者信息列表,参见【TsdkBookConfParticipantInfo】
     */
    private List<TsdkBookConfParticipantInfo> participantList;
    /**
     * 多码流会议开关
     */
    private int isMultiStreamConf;
    /**
     * 字幕服务
     */
    private TsdkSubtitleService subtitleService;

    /**
     * Returns the same list object passed to setAttendeeList, not a copy, so edits through either
     * reference are shared. Returns null until set.
     */
    public List<TsdkBookConfAttendeeInfo> getAttendeeList() {
        return attendeeList;
    }

    /**
     * Stored apart from attendeeList. For example, after setting a three-element list without
     * calling setAttendeeNum, this still returns 0.
     */
    public int getAttendeeNum() {
        return attendeeNum;
    }

    public String getChairmanPwd() {
        return chairmanPwd;
    }

    /**
     * Returns the index of the TsdkConfMediaEncryptMode last passed in, or 0 if never set; no
     * getter here returns the enum itself.
     */
    public int getConfEncryptMode() {
        return confEncryptMode;
    }

    public int getConfMediaType() {
        return confMediaType;
    }

    /**
     * Unlike confMediaType, this value is set as a raw int, so no enum limits it.
     */
    public int getConfMediaTypeV3() {
        return confMediaTypeV3;
    }

    public String getConfPassword() {
        return confPassword;
    }

    public int getConfType() {
        return confType;
    }

    public int getDuration() {
        return duration;
    }

    public int getEnterPrompt() {
        return enterPrompt;
    }

    public int getIsAutoEnd() {
        return isAutoEnd;
    }

    public int getIsAutoMute() {
        return isAutoMute;
    }

    public int getIsAutoProlong() {
        return isAutoProlong;
    }

    public int getIsAutoRecord() {
        return isAutoRecord;
    }

    public int getIsHdConf() {
        return isHdConf;
    }

    public int getIsLiveBroadcast() {
        return isLiveBroadcast;
    }

    public int getIsMultiStreamConf() {
        return isMultiStreamConf;
    }

    public int getIsRecord() {
        return isRecord;
    }

    /**
     * Returns the default language's index until setLanguage runs, rather than the 0 that other
     * unset int getters return.
     */
    public int getLanguage() {
        return language;
    }

    public int getLeavePrompt() {
        return leavePrompt;
    }

    public List<TsdkBookConfParticipantInfo> getParticipantList() {
        return participantList;
    }

    public int getParticipantNum() {
        return participantNum;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public int getReminder() {
        return reminder;
    }

    /**
     * Returned as the string given, since setStartTime checks no format.
     */
    public String getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

    public TsdkSubtitleService getSubtitleService() {
        return subtitleService;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public int getTimeZoneId() {
        return timeZoneId;
    }

    public String getVmrNumber() {
        return vmrNumber;
    }

    public int getVoiceActive() {
        return voiceActive;
    }

    public int getWelcomePrompt() {
        return welcomePrompt;
    }

    /**
     * Keeps the caller's list reference and leaves attendeeNum unchanged.
     */
    public void setAttendeeList(List<TsdkBookConfAttendeeInfo> attendeeList) {
        this.attendeeList = attendeeList;
    }

    public void setAttendeeNum(int attendeeNum) {
        this.attendeeNum = attendeeNum;
    }

    public void setChairmanPwd(String chairmanPwd) {
        this.chairmanPwd = chairmanPwd;
    }

    /**
     * Calls getIndex() on the argument, so null throws NullPointerException. The same holds for
     * every enum-taking setter in this class.
     */
    public void setConfEncryptMode(TsdkConfMediaEncryptMode confEncryptMode) {
        this.confEncryptMode = confEncryptMode.getIndex();
    }

    public void setConfMediaType(TsdkConfMediaType confMediaType) {
        this.confMediaType = confMediaType.getIndex();
    }

    /**
     * Accepts any int; it is not checked against TsdkConfMediaType.
     */
    public void setConfMediaTypeV3(int confMediaTypeV3) {
        this.confMediaTypeV3 = confMediaTypeV3;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }

    public void setConfType(TsdkConfType confType) {
        this.confType = confType.getIndex();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * enterPrompt, leavePrompt and welcomePrompt each take a TsdkConfWarningTone and keep only its
     * index.
     */
    public void setEnterPrompt(TsdkConfWarningTone enterPrompt) {
        this.enterPrompt = enterPrompt.getIndex();
    }

    public void setIsAutoEnd(int isAutoEnd) {
        this.isAutoEnd = isAutoEnd;
    }

    public void setIsAutoMute(int isAutoMute) {
        this.isAutoMute = isAutoMute;
    }

    public void setIsAutoProlong(int isAutoProlong) {
        this.isAutoProlong = isAutoProlong;
    }

    public void setIsAutoRecord(int isAutoRecord) {
        this.isAutoRecord = isAutoRecord;
    }

    public void setIsHdConf(int isHdConf) {
        this.isHdConf = isHdConf;
    }

    public void setIsLiveBroadcast(int isLiveBroadcast) {
        this.isLiveBroadcast = isLiveBroadcast;
    }

    public void setIsMultiStreamConf(int isMultiStreamConf) {
        this.isMultiStreamConf = isMultiStreamConf;
    }

    public void setIsRecord(int isRecord) {
        this.isRecord = isRecord;
    }

    /**
     * Replaces the default language index with the chosen enum's index.
     */
    public void setLanguage(TsdkConfLanguage language) {
        this.language = language.getIndex();
    }

    public void setLeavePrompt(TsdkConfWarningTone leavePrompt) {
        this.leavePrompt = leavePrompt.getIndex();
    }

    /**
     * Keeps the reference as passed and leaves participantNum unchanged.
     */
    public void setParticipantList(List<TsdkBookConfParticipantInfo> participantList) {
        this.participantList = participantList;
    }

    public void setParticipantNum(int participantNum) {
        this.participantNum = participantNum;
    }

    public void setRecordMode(TsdkConfRecordMode recordMode) {
        this.recordMode = recordMode.getIndex();
    }

    public void setReminder(TsdkConfReminderType reminder) {
        this.reminder = reminder.getIndex();
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubtitleService(TsdkSubtitleService subtitleService) {
        this.subtitleService = subtitleService;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setTimeZoneId(int timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setVmrNumber(String vmrNumber) {
        this.vmrNumber = vmrNumber;
    }

    public void setVoiceActive(int voiceActive) {
        this.voiceActive = voiceActive;
    }

    public void setWelcomePrompt(TsdkConfWarningTone welcomePrompt) {
        this.welcomePrompt = welcomePrompt.getIndex();
    }

    @Override
    public String toString() {
        // subject and vmrNumber go through the sensitive-info filter and both lists through
        // TsdkLogHelper.listMakeUp. startTime and all int fields print raw. confPassword and
        // chairmanPwd are left out, and subtitleService is appended by concatenation, printing
        // "null" when unset.
        return "TsdkBookConfInfo{"
                + "subject='" + TsdkLogHelper.sensitiveInfoFilter(subject).get() + '\'' + ", confType=" + confType
                + ", confMediaType=" + confMediaType + ", confMediaTypeV3=" + confMediaTypeV3 + ", startTime='"
                + startTime + '\'' + ", timeZoneId=" + timeZoneId + ", timeOffset=" + timeOffset + ", duration="
                + duration + ", language=" + language + ", voiceActive=" + voiceActive + ", isRecord=" + isRecord
                + ", isLiveBroadcast=" + isLiveBroadcast + ", isHdConf=" + isHdConf + ", isAutoRecord=" + isAutoRecord
                + ", isAutoProlong=" + isAutoProlong + ", isAutoEnd=" + isAutoEnd + ", isAutoMute=" + isAutoMute
                + ", welcomePrompt=" + welcomePrompt + ", enterPrompt=" + enterPrompt + ", leavePrompt=" + leavePrompt
                + ", reminder=" + reminder + ", confEncryptMode=" + confEncryptMode + ", recordMode=" + recordMode
                + ", vmrNumber='" + TsdkLogHelper.sensitiveInfoFilter(vmrNumber).get() + '\'' + ", attendeeNum="
                + attendeeNum + ", attendeeList=" + TsdkLogHelper.listMakeUp(attendeeList) + ", participantNum="
                + participantNum + ", participantList=" + TsdkLogHelper.listMakeUp(participantList)
                + ", isMultiStreamConf=" + isMultiStreamConf + ", subtitleService=" + subtitleService + '}';
    }
}
