/*
 * Maps conference terminal types to fixed integer codes. enumOf finds a code by scanning values()
 * and returns null when nothing matches: enumOf(1) gives TSDK_E_CONF_TERMINAL_H323, while
 * enumOf(5) gives null. toString prints the code, not the constant name.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkConfTerminalType {
    /**
     * sip 终端
     */
    TSDK_E_CONF_TERMINAL_SIP(0),
    /**
     * H.323 终端
     */
    TSDK_E_CONF_TERMINAL_H323(1),
    TSDK_E_CONF_TERMINAL_BUTT(2);
    private int index;

    TsdkConfTerminalType(int index) {
        this.index = index;
    }

    public static TsdkConfTerminalType enumOf(int value) {
        for (TsdkConfTerminalType item : TsdkConfTerminalType.values()) {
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
