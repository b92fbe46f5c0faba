/*
 * Codes for the reasons behind a forced logout: login elsewhere (0), account stopped (1), account
 * expired (2), and BUTT (3) as the end marker.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkForceLogoutReason {
    /**
     * 异地登录，被踢下线
     */
    TSDK_E_FORCE_LOGOUT_BY_LOGIN_ELSEWHERE(0),
    /**
     * 用户被停用
     */
    TSDK_E_FORCE_LOGOUT_BY_ACCOUNT_STOP_USE(1),
    /**
     * 用户到期
     */
    TSDK_E_FORCE_LOGOUT_BY_ACCOUNT_EXPIRED(2),
    /**
     * 非法
     */
    TSDK_E_FORCE_LOGOUT_REASON_BUTT(3);
    private int index;

    TsdkForceLogoutReason(int index) {
        this.index = index;
    }

    /**
     * Scans the four constants in order; enumOf(2) gives TSDK_E_FORCE_LOGOUT_BY_ACCOUNT_EXPIRED,
     * and any other code outside 0 to 3 gives null.
     */
    public static TsdkForceLogoutReason enumOf(int value) {
        for (TsdkForceLogoutReason item : TsdkForceLogoutReason.values()) {
            if (item.index == value) {
                return item;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
