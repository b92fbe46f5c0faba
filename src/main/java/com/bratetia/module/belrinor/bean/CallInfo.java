/*
 * A mutable bean with one getter and one setter per field and no checks. Unset fields keep Java
 * defaults: callId 0, the strings null and the flags false.
 */
package com.bratetia.module.belrinor.bean;

/**
 * A call as the meeting screens see it, taken from the terminal SDK's call information.
 */
public class CallInfo {
    private int callId;
    private String confId;
    private String peerNumber;
    private String peerDisplayName;
    private boolean focus;
    private boolean videoCall;

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public String getPeerNumber() {
        return peerNumber;
    }

    public void setPeerNumber(String peerNumber) {
        this.peerNumber = peerNumber;
    }

    public String getPeerDisplayName() {
        return peerDisplayName;
    }

    public void setPeerDisplayName(String peerDisplayName) {
        this.peerDisplayName = peerDisplayName;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }

    @Override
    public String toString() {
        // Prints the ids and the two flags but leaves out the peer number and the display name.
        return "CallInfo{callId=" + callId + ", confId=" + confId + ", focus=" + focus + ", videoCall=" + videoCall + '}';
    }
}
