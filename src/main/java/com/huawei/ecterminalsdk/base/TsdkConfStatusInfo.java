/*
 * Holds one conference's status as a mutable bean: its identifiers, the scheduler's account and
 * name, the subject, the attendee list and count, and a set of int flags for locking, muting,
 * recording, broadcast, subtitles and similar. Each setter stores its value, and the matching
 * getter reads it back unchanged. The conference media type, conference state and update type
 * setters are different: they take enum values but store only their integer index, so their
 * getters return ints. toString builds a one-line summary for logging.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

public class TsdkConfStatusInfo {
    /**
     * Null until setAttendeeList runs; the getter returns exactly the reference last stored.
     */
    private List<TsdkAttendee> attendeeList;

    /**
     * Set on its own, apart from attendeeList, so nothing here keeps this count equal to the
     * list's size.
     */
    private int attendeeNum;

    private String confId;

    /**
     * Holds the index of a TsdkConfMediaType rather than the enum. setConfMediaType is the only
     * writer, and the value stays 0 until it runs.
     */
    private int confMediaType;

    /**
     * Index of a TsdkConfState, written only by setConfState and returned as a raw int by
     * getConfState.
     */
    private int confState;

    private String groupUri;

    /**
     * This and the flag fields after it are ints, not booleans. Their setters store any int
     * without a range check, so values other than 0 and 1 pass through unchanged.
     */
    private int hasChairman;

    private int isAllMute;

    private int isChecked;

    private int isHdConf;

    private int isLiveBroadcast;

    private int isLock;

    private int isRecord;

    private int isSubtitleEnable;

    private int isSupportLiveBroadcast;

    private int isSupportRecordBroadcast;

    /**
     * The only long field; setRemainTime stores it without conversion and toString prints it as a
     * plain number.
     */
    private long remainTime;

    private String scheduserAccount;

    private String scheduserName;

    private int size;

    private String subject;

    private int svcForceWatchInd;

    /**
     * Index of a TsdkConfAttendeeUpdateType; stays 0 until a non-null value reaches setUpdateType.
     */
    private int updateType;

    /**
     * All ints and remainTime start at 0, and the strings and the list start at null; nothing is
     * filled in until the setters are called.
     */
    public TsdkConfStatusInfo() {
    }

    /**
     * 获取参会人信息
     *
     * @return 参会人信息
     */
    public List<TsdkAttendee> getAttendeeList() {
        return attendeeList;
    }

    /**
     * 获取会议内总参会人数
     *
     * @return 总参会人数
     */
    public int getAttendeeNum() {
        return attendeeNum;
    }

    /**
     * 会议id
     *
     * @return 会议id
     */
    public String getConfId() {
        return confId;
    }

    /**
     * 会议类型
     *
     * @return 会议类型
     */
    public int getConfMediaType() {
        return confMediaType;
    }

    /**
     * 会议状态
     *
     * @return 会议状态
     */
    public int getConfState() {
        return confState;
    }

    /**
     * 当前主持人的用户组
     *
     * @return 当前主持人的用户组
     */
    public String getGroupUri() {
        return groupUri;
    }

    /**
     * 是否有主持人
     *
     * @return 是否有主持人
     */
    public int getHasChairman() {
        return hasChairman;
    }

    /**
     * 静音状态：
     * 0：取消全场静音
     * 1：全场静音
     *
     * @return 全场静音标识
     */
    public int getIsAllMute() {
        return isAllMute;
    }

    /**
     * 列表查询标识
     *
     * @return 列表查询标识
     */
    public int getIsChecked() {
        return isChecked;
    }

    /**
     * 是否是高清会议
     *
     * @return 是不是高清会议
     */
    public int getIsHdConf() {
        return isHdConf;
    }

    /**
     * 获取是否为直播会议
     * 0:普通会议
     * 1:直播会议
     *
     * @return 是否是直播会议标识
     */
    public int getIsLiveBroadcast() {
        return isLiveBroadcast;
    }

    /**
     * 是否是锁定的会议
     * 0：未锁定
     * 1：锁定
     *
     * @return 是不是锁定的会议标识
     */
    public int getIsLock() {
        return isLock;
    }

    /**
     * 是否正在录像
     * 0:未录像
     * 1:录制中
     *
     * @return 是否正在录像
     */
    public int getIsRecord() {
        return isRecord;
    }

    /**
     * 获取是否开启字幕标识
     *
     * @return 是否开启字幕标识
     */
    public int getIsSubtitleEnable() {
        return isSubtitleEnable;
    }

    /**
     * 是否支持视频直播
     * 0：不支持
     * 1：支持
     *
     * @return 是否支持视频直播
     */
    public int getIsSupportLiveBroadcast() {
        return isSupportLiveBroadcast;
    }

    /**
     * 是否支持录制广播
     * 0：不支持录制广播
     * 1：支持录制广播
     *
     * @return 是否支持录制广播
     */
    public int getIsSupportRecordBroadcast() {
        return isSupportRecordBroadcast;
    }

    /**
     * 距会议结束剩余时间
     *
     * @return 距会议结束剩余时间
     */
    public long getRemainTime() {
        return remainTime;
    }

    /**
     * 会议发起人账号
     *
     * @return 会议发起人账号
     */
    public String getScheduserAccount() {
        return scheduserAccount;
    }

    /**
     * 发起人昵称
     *
     * @return 发起人昵称
     */
    public String getScheduserName() {
        return scheduserName;
    }

    /**
     * 列表总数
     *
     * @return 列表总数
     */
    public int getSize() {
        return size;
    }

    /**
     * 主题
     *
     * @return 主题
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 是否强制观看总控
     *
     * @return 是否强制观看总控标识
     */
    public int getSvcForceWatchInd() {
        return svcForceWatchInd;
    }

    /**
     * 会议列表更新方式
     *
     * @return 会议列表更新方式
     */
    public int getUpdateType() {
        return updateType;
    }

    /**
     * 设置参会人信息
     *
     * @param attendeeList 参会人信息
     */
    public void setAttendeeList(List<TsdkAttendee> attendeeList) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up
        // through getAttendeeList and in toString.
        this.attendeeList = attendeeList;
    }

    /**
     * 设置总参会人数
     *
     * @param attendeeNum 总参会人数
     */
    public void setAttendeeNum(int attendeeNum) {
        this.attendeeNum = attendeeNum;
    }

    /**
     * 设置会议id
     *
     * @param confId 会议id
     */
    public void setConfId(String confId) {
        this.confId = confId;
    }

    /**
     * 设置会议类型
     *
     * @param confMediaType 会议类型
     */
    public void setConfMediaType(TsdkConfMediaType confMediaType) {
        // The argument must not be null, because its index is read straight away. Only that int is
        // kept, so the enum object itself is not retained.
        this.confMediaType = confMediaType.getIndex();
    }

    /**
     * 设置会议状态
     *
     * @param confState 会议状态
     */
    public void setConfState(TsdkConfState confState) {
        // Same contract as setConfMediaType: a non-null TsdkConfState is needed and only its
        // getIndex() value is stored.
        this.confState = confState.getIndex();
    }

    /**
     * 设置当前主持人的用户组
     *
     * @param groupUri 当前主持人的用户组
     */
    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    /**
     * 设置是否有主持人
     *
     * @param hasChairman 是否有主持人
     */
    public void setHasChairman(int hasChairman) {
        // Stores the int as given; no enum mapping is applied here, unlike the confState and
        // confMediaType setters.
        this.hasChairman = hasChairman;
    }

    /**
     * 设置全场静音标识
     *
     * @param isAllMute 全场静音标识
     */
    public void setIsAllMute(int isAllMute) {
        this.isAllMute = isAllMute;
    }

    /**
     * 设置列表查询标识
     *
     * @param isChecked 列表查询标识
     */
    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * 设置是否为高清会议
     *
     * @param isHdConf 是否为高清会议
     */
    public void setIsHdConf(int isHdConf) {
        this.isHdConf = isHdConf;
    }

    /**
     * 设置是否为直播会议
     *
     * @param isLiveBroadcast 是否为直播会议
     */
    public void setIsLiveBroadcast(int isLiveBroadcast) {
        this.isLiveBroadcast = isLiveBroadcast;
    }

    /**
     * 设置是否是锁定的会议
     *
     * @param isLock 是否是锁定的会议
     */
    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    /**
     * 设置是否正在录像
     *
     * @param isRecord 是否正在录像
     */
    public void setIsRecord(int isRecord) {
        this.isRecord = isRecord;
    }

    /**
     * 设置是否开启字幕标识
     *
     * @param isSubtitleEnable 是否开启字幕
     */
    public void setIsSubtitleEnable(int isSubtitleEnable) {
        this.isSubtitleEnable = isSubtitleEnable;
    }

    /**
     * 设置是否支持视频直播
     *
     * @param isSupportLiveBroadcast 是否支持视频直播
     */
    public void setIsSupportLiveBroadcast(int isSupportLiveBroadcast) {
        this.isSupportLiveBroadcast = isSupportLiveBroadcast;
    }

    /**
     * 设置是否支持录制广播
     *
     * @param isSupportRecordBroadcast 是否支持录制广播
     */
    public void setIsSupportRecordBroadcast(int isSupportRecordBroadcast) {
        this.isSupportRecordBroadcast = isSupportRecordBroadcast;
    }

    /**
     * 设置距会议结束剩余时间
     *
     * @param remainTime 距会议结束剩余时间
     */
    public void setRemainTime(long remainTime) {
        // Any long is accepted, including zero or negative values, with no check.
        this.remainTime = remainTime;
    }

    /**
     * 设置会议发起人账号
     *
     * @param scheduserAccount 会议发起人账号
     */
    public void setScheduserAccount(String scheduserAccount) {
        this.scheduserAccount = scheduserAccount;
    }

    /**
     * 设置会议发起人昵称
     *
     * @param scheduserName 会议发起人昵称
     */
    public void setScheduserName(String scheduserName) {
        this.scheduserName = scheduserName;
    }

    /**
     * 设置列表总数
     *
     * @param size 列表总数
     */
    public void setSize(int size) {
        // Only size changes here; attendeeNum and the attendee list are left as they were.
        this.size = size;
    }

    /**
     * 设置主题
     *
     * @param subject 主题
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 设置是否强制观看总控标识
     *
     * @param svcForceWatchInd 是否强制观看总控标识
     */
    public void setSvcForceWatchInd(int svcForceWatchInd) {
        this.svcForceWatchInd = svcForceWatchInd;
    }

    /**
     * 设置会议列表更新方式
     *
     * @param updateType 会议列表更新方式
     */
    public void setUpdateType(TsdkConfAttendeeUpdateType updateType) {
        // A null argument is ignored, leaving the previous update type (0 on a fresh object) in
        // place rather than resetting it.
        if (updateType != null) {
            this.updateType = updateType.getIndex();
        }
    }

    @Override
    public String toString() {
        // Fields are listed in a different order from their declarations. The five string fields
        // go through TsdkLogHelper.sensitiveInfoFilter and the attendee list through
        // TsdkLogHelper.listMakeUp. Every int and the long remainTime are printed as they are, so
        // confState and confMediaType show as numbers.
        return "TsdkConfStatusInfo{"
               + "size=" + size
               + ", confState=" + confState
               + ", isLock=" + isLock
               + ", scheduserAccount='" + TsdkLogHelper.sensitiveInfoFilter(scheduserAccount).get() + '\''
               + ", isHdConf=" + isHdConf
               + ", isRecord=" + isRecord
               + ", isSupportRecordBroadcast=" + isSupportRecordBroadcast
               + ", attendeeNum=" + attendeeNum
               + ", isAllMute=" + isAllMute
               + ", isLiveBroadcast=" + isLiveBroadcast
               + ", groupUri='" + TsdkLogHelper.sensitiveInfoFilter(groupUri).get() + '\''
               + ", attendeeList=" + TsdkLogHelper.listMakeUp(attendeeList)
               + ", remainTime=" + remainTime
               + ", updateType=" + updateType
               + ", confMediaType=" + confMediaType
               + ", isSupportLiveBroadcast=" + isSupportLiveBroadcast
               + ", subject='" + TsdkLogHelper.sensitiveInfoFilter(subject).get() + '\''
               + ", scheduserName='" + TsdkLogHelper.sensitiveInfoFilter(scheduserName).get() + '\''
               + ", confId='" + TsdkLogHelper.sensitiveInfoFilter(confId).get() + '\''
               + ", isChecked=" + isChecked
               + ", hasChairman=" + hasChairman
               + ", svcForceWatchInd=" + svcForceWatchInd
               + ", isSubtitleEnable=" + isSubtitleEnable
               + '}';
    }
}
