/*
 * Maps client types to fixed integer indexes from 0 to 2 and back.
 */
package com.huawei.ecterminalsdk.base;

/**
 *  EC接口登录SDK的客户端类型
 */
public enum TsdkClientType {
    /**
     * PC客户端类型
     */
    TSDK_E_CLIENT_PC(0),
    /**
     *  MOBILE客户端类型
     */
    TSDK_E_CLIENT_MOBILE(1),
    /**
     * 无效
     */
    TSDK_E_CLIENT_BUTT(2);

    TsdkClientType(int index) {
        this.index = index;
    }

    private int index;

    /**
     * Scans values() in order and returns the first constant with this index, or null when none
     * matches, as for enumOf(5).
     */
    public static TsdkClientType enumOf(int index) {
        for (TsdkClientType ust : TsdkClientType.values()) {
            if (ust.index == index) {
                return ust;
            }
        }
        return null;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Prints the index rather than the name, so TSDK_E_CLIENT_MOBILE prints as 1.
     */
    public String toString() {
        return String.valueOf(index);
    }
}
