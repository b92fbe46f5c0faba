/*
 * Assigns codes 0 to 5 to the conference warning tone choices, with BUTT at 5 as the end marker.
 * getIndex gives the code to send, and enumOf turns a received code back into a constant.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkConfWarningTone {
    /**
     * 默认
     */
    TSDK_E_CONF_WARNING_DEFAULT(0),
    /**
     * 没有提示音
     */
    TSDK_E_CONF_WARNING_NOHINT(1),
    /**
     * 普通提示音
     */
    TSDK_E_CONF_WARNING_HINT(2),
    /**
     * 嘟短提示音
     */
    TSDK_E_CONF_WARNING_HINT_DU(3),
    /**
     * 广播提示音
     */
    TSDK_E_CONF_WARNING_BROADCAST(4),
    /**
     * 非法值
     */
    TSDK_E_CONF_WARNING_BUTT(5);
    private int index;

    TsdkConfWarningTone(int index) {
        this.index = index;
    }

    /**
     * Linear scan of every constant: enumOf(3) returns TSDK_E_CONF_WARNING_HINT_DU, and a value
     * such as 6 or -1 returns null, so callers must check the result.
     */
    public static TsdkConfWarningTone enumOf(int value) {
        for (TsdkConfWarningTone item : TsdkConfWarningTone.values()) {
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
