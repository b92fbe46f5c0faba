/*
 * Reinvite kinds with integer codes 0 to 3; enumOf maps a code back to its constant, and toString
 * gives the code.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 类名称: Reinvite消息对应的枚举
 */
public enum TsdkReinviteType {
    TSDK_E_REINVITE_NONE(0),
    TSDK_E_REINVITE_HOLD(1),
    TSDK_E_REINVITE_UNHOLD(2),

    TSDK_E_REINVITE_BUTT(3);

    TsdkReinviteType(int index) {
        this.index = index;
    }

    private int index;

    /**
     * Scans values() in order and returns the first match, or null for any code outside 0 to 3;
     * for example enumOf(1) gives TSDK_E_REINVITE_HOLD and enumOf(5) gives null.
     */
    public static TsdkReinviteType enumOf(int index) {
        for (TsdkReinviteType type : TsdkReinviteType.values()) {
            if (type.getIndex() == index) {
                return type;
            }
        }
        return null;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Prints the numeric code, not the name, so TSDK_E_REINVITE_UNHOLD prints as "2".
     */
    public String toString() {
        return String.valueOf(this.index);
    }
}
