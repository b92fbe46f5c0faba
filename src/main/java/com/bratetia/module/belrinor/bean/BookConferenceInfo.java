/*
 * Serializable holder for the settings of a conference booking: length, start time, subject,
 * passwords, time zone, recording mode, member list and several integer flags. The media type is
 * kept twice, as an SDK enum and as a plain int. Every setter stores its argument unchanged and
 * every getter returns it, with no checking or conversion. Fields that are not set keep their
 * declared defaults: instant conference is true, time zone id is 0 and the offset is 28800000.
 */
package com.bratetia.module.belrinor.bean;

import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfRecordMode;

import java.io.Serializable;
import java.util.List;

/**
 * Writing this object with ObjectOutputStream requires every non-transient field, including the
 * SDK enum fields and the member list with its elements, to be serializable at run time; otherwise
 * a NotSerializableException is thrown.
 */
public class BookConferenceInfo implements Serializable {
    private int duration;
    /**
     * Public as well as having a getter and setter, so callers can assign it directly without
     * going through setMediaType.
     */
    public TsdkConfMediaType mediaType;
    private int mediaTypeV3;
    private String startTime;
    private String subject;
    private String confPassword;
    private String chairmanPwd;

    private int timeZoneId = 0;
    /**
     * A Boolean object, so it is null until set; that null is kept distinct from false.
     */
    private Boolean is_auto;
    /**
     * 时区偏移
     */
    private int timeOffset = 28800000;

    /**
     * Public like mediaType, so it can also be assigned directly.
     */
    public TsdkConfRecordMode recordType;

    /**
     * Holds whatever list the setter received, by reference; later changes to the caller's list
     * show up here, and it stays null until set.
     */
    private List<Member> memberList;

    private boolean isInstantConference = true; // 是否是立即会议,创建会议默认立即召开


    private int size;
    private String vmrNumber;

    private int supportSubtitle;

    private int supportSrcLang;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * May return null; unboxing that result into a boolean throws a NullPointerException.
     */
    public Boolean getIs_auto() {
        return is_auto;
    }

    public void setIs_auto(Boolean is_auto) {
        this.is_auto = is_auto;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getVmrNumber() {
        return vmrNumber;
    }

    public void setVmrNumber(String vmrNumber) {
        this.vmrNumber = vmrNumber;
    }

    public int getSupportSubtitle() {
        return supportSubtitle;
    }

    public void setSupportSubtitle(int supportSubtitle) {
        this.supportSubtitle = supportSubtitle;
    }

    public int getSupportSrcLang() {
        return supportSrcLang;
    }

    public void setSupportSrcLang(int supportSrcLang) {
        this.supportSrcLang = supportSrcLang;
    }

    public TsdkConfMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(TsdkConfMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaTypeV3() {
        return mediaTypeV3;
    }

    public void setMediaTypeV3(int mediaTypeV3) {
        this.mediaTypeV3 = mediaTypeV3;
    }


    public int getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(int timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Stored as given; no format is parsed or checked here.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public String getConfPassword() {
        return confPassword;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }


    public String getChairmanPwd() {
        return chairmanPwd;
    }

    public void setChairmanPwd(String chairmanPwd) {
        this.chairmanPwd = chairmanPwd;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }


    public TsdkConfRecordMode getRecordType() {
        return recordType;
    }

    public void setRecordType(TsdkConfRecordMode recordType) {
        this.recordType = recordType;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Member> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<Member> memberList) {
        this.memberList = memberList;
    }

    public boolean isInstantConference() {
        return isInstantConference;
    }

    /**
     * The only way to switch off the true default; the setter name drops the field's "is" prefix.
     */
    public void setInstantConference(boolean instantConference) {
        isInstantConference = instantConference;
    }


}
