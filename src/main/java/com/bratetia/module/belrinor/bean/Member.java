/*
 * Holds one meeting attendee's state as plain mutable fields with getters and setters, so screens
 * read and update a participant through this object rather than the conference SDK's own types. It
 * stores the SDK's call state and role values as they are given. Nothing is validated or copied:
 * every setter overwrites its field. Unset fields keep Java defaults: 0 for the ints, false for
 * the flags, null for number, displayName, status and role.
 */
package com.bratetia.module.belrinor.bean;

import com.huawei.ecterminalsdk.base.TsdkConfRole;

import conf.call.CallState;

/**
 * One attendee of the meeting as the screens show it.
 */
public class Member {
    private int userId;
    private String number;
    private String displayName;
    private boolean isAudio;
    private boolean self;
    /**
     * Null until setStatus is called, and toString then prints status=null.
     */
    private CallState status;
    private boolean mute;
    /**
     * Null until setRole is called, so readers of getRole must allow for null.
     */
    private TsdkConfRole role;
    private boolean present;
    private boolean host;
    private boolean broadcastSelf;
    private int decodeSsrc;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean getIsAudio() {
        return isAudio;
    }

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public CallState getStatus() {
        return status;
    }

    public void setStatus(CallState status) {
        this.status = status;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public TsdkConfRole getRole() {
        return role;
    }

    public void setRole(TsdkConfRole role) {
        this.role = role;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public boolean isBroadcastSelf() {
        return broadcastSelf;
    }

    public void setBroadcastSelf(boolean broadcastSelf) {
        this.broadcastSelf = broadcastSelf;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public int getDecodeSsrc() {
        return decodeSsrc;
    }

    public void setDecodeSsrc(int decodeSsrc) {
        this.decodeSsrc = decodeSsrc;
    }

    /**
     * Only userId, number, displayName, isAudio, self, status and mute appear here. Role, present,
     * host, broadcastSelf and decodeSsrc are not printed.
     */
    @Override
    public String toString() {
        return "Member{userId=" + userId + ", number=" + number + ", displayName=" + displayName
                + ", isAudio=" + isAudio + ", self=" + self + ", status=" + status + ", mute=" + mute + '}';
    }
}
