/*
 * Carries why the user was logged out, as the int index of a TsdkForceLogoutReason. The
 * constructor and the setter both convert the enum to its index and need a non-null argument.
 * getReason returns that int, which TsdkForceLogoutReason.enumOf can map back.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkForceLogoutInfo {
    /**
     * 强制登出原因
     *
     * @see TsdkForceLogoutReason
     */
    private int reason;

    public TsdkForceLogoutInfo() {
    }

    public int getReason() {
        return reason;
    }

    public void setReason(TsdkForceLogoutReason reason) {
        this.reason = reason.getIndex();
    }

    @Override
    public String toString() {
        return "TsdkForceLogoutInfo{"
               + "reason=" + reason
               + '}';
    }

    public TsdkForceLogoutInfo(TsdkForceLogoutReason reason) {
        this.reason = reason.getIndex();
    }
}
