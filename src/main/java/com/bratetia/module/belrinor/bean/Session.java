/*
 * Wraps one terminal SDK call together with a held flag that lives only in this object. The flag
 * is changed by setHeld or unHoldCall and is never read back from the call. getCallId checks for a
 * null call and null call info, so callers get 0 instead of a NullPointerException.
 */
package com.bratetia.module.belrinor.bean;

import com.huawei.ecterminalsdk.models.call.TsdkCall;

/**
 * A call session of the meeting: the terminal SDK call and whether it is on hold.
 */
public class Session {
    /**
     * May be null; getCallId handles that case, and getTsdkCall returns it unchanged.
     */
    private final TsdkCall tsdkCall;
    private boolean held;

    public Session(TsdkCall tsdkCall) {
        this.tsdkCall = tsdkCall;
    }

    public TsdkCall getTsdkCall() {
        return tsdkCall;
    }

    /**
     * The call id, 0 when the session has no call or call info.
     */
    public int getCallId() {
        if (tsdkCall == null || tsdkCall.getCallInfo() == null) {
            return 0;
        }
        return tsdkCall.getCallInfo().getCallId();
    }

    public boolean isHeld() {
        return held;
    }

    public void setHeld(boolean held) {
        this.held = held;
    }

    /**
     * Resumes a held call. The terminal SDK holds no call by itself, so only the session state
     * changes. Returns 0.
     */
    public int unHoldCall() {
        held = false;
        return 0;
    }
}
