/*
 * A mutable holder with one plain getter and setter per field, and no validation or copying, so
 * every object a caller sets is shared as it is. Fields start at Java defaults: null for the
 * strings, confState and mediaType, false for the flags, and 0 for size and remainTime.
 */
package com.bratetia.module.belrinor.bean;

import com.huawei.ecterminalsdk.base.TsdkConfMediaType;

import conf.call.ConfState;

/**
 * The state of the current conference as ConferenceManager keeps it.
 */
public class ConfBaseInfo {
    private int size;
    private String confID;
    private String subject;
    private String schedulerName;
    /**
     * Null until a state is set, so readers must handle a missing state.
     */
    private ConfState confState;
    /**
     * The terminal SDK's media type enum, stored unconverted.
     */
    private TsdkConfMediaType mediaType;
    private boolean lock;
    private boolean record;
    /**
     * Stored apart from record, so nothing here stops record being true while supportRecord is
     * false.
     */
    private boolean supportRecord;
    private long remainTime;
    private boolean muteAll;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getConfID() {
        return confID;
    }

    public void setConfID(String confID) {
        this.confID = confID;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSchedulerName() {
        return schedulerName;
    }

    public void setSchedulerName(String schedulerName) {
        this.schedulerName = schedulerName;
    }

    public ConfState getConfState() {
        return confState;
    }

    public void setConfState(ConfState confState) {
        this.confState = confState;
    }

    public TsdkConfMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(TsdkConfMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean isSupportRecord() {
        return supportRecord;
    }

    public void setSupportRecord(boolean supportRecord) {
        this.supportRecord = supportRecord;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public boolean isMuteAll() {
        return muteAll;
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
    }
}
