/*
 * Codes for instant and reserved conferences, with BUTT at 2 as the end marker. enumOf scans
 * values() and returns null for any code outside 0 to 2.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkConfType {
    /**
     * 即时会议
     */
    TSDK_E_CONF_INSTANT(0),
    /**
     * 预约会议
     */
    TSDK_E_CONF_RESERVED(1),
    /**
     * 非法
     */
    TSDK_E_CONF_BUTT(2);
    private int index;

    TsdkConfType(int index) {
        this.index = index;
    }

    public static TsdkConfType enumOf(int value) {
        for (TsdkConfType item : TsdkConfType.values()) {
            if (item.index == value) {
                return item;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Yields only the digits, so concatenating TSDK_E_CONF_RESERVED into a string prints 1.
     */
    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
