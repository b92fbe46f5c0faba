/*
 * Maps authentication modes to the int codes 0 and 1, with enumOf for the reverse lookup and
 * toString printing the code.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 鉴权方式
 */
public enum TsdkAuthType {
    /**
     * 普通鉴权
     */
    TSDK_E_AUTH_NORMAL(0),
    /**
     * 无效值
     */
    TSDK_E_AUTH_BUTT(1);
    /**
     * TsdkAuthType枚举的整型值
     */
    private int index;

    TsdkAuthType(int index) {
        this.index = index;
    }

    /**
     * 返回由指定参数映射的TsdkAuthType
     * 
     * @param index TsdkAuthType枚举的整型值
     * @return TsdkAuthType
     */
    public static TsdkAuthType enumOf(int index) {
        // Scans both constants in order, so enumOf(0) gives TSDK_E_AUTH_NORMAL. An unknown code
        // such as 7 falls through to null, which callers have to handle.
        for (TsdkAuthType value : TsdkAuthType.values()) {
            if (value.index == index) {
                return value;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // Prints the code, not the name, so TSDK_E_AUTH_BUTT logs as "1".
        return String.valueOf(index);
    }
}
