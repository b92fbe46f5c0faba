/*
 * Enum of server types, each carrying an int index; enumOf finds a constant by linear scan and
 * returns null when no index matches.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkServerType {
    TSDK_E_SERVER_TYEP_SMC(0),

    TSDK_E_SERVER_TYPE_UAP(1),

    TSDK_E_SERVER_TYPE_BUTT(2);

    private int index;

    TsdkServerType(int index) {
        this.index = index;
    }

    public static TsdkServerType enumOf(int index) {
        for (TsdkServerType e : TsdkServerType.values()) {
            if (e.index == index) {
                return e;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    /**
     * TSDK_E_SERVER_TYEP_SMC prints as 0, not as its name.
     */
    public String toString() {
        return String.valueOf(this.index);
    }
}
