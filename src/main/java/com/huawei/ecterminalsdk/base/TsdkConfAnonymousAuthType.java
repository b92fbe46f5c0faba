/*
 * Maps anonymous-join auth modes to integer indexes from 0 to 2, with lookup by index and the
 * index as the string form.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 匿名登录接口的入会隐私保护模式！
 */
public enum TsdkConfAnonymousAuthType {
    /**
     * 明文传入方式入会，其中包括会议ID和会议密码
     */
    TSDK_E_CONF_ANONYMOUS_AUTH_CONF_INFO(0),
    TSDK_E_CONF_ANONYMOUS_AUTH_RANDOM(1),
    /**
     * 枚举值界限
     */
    TSDK_E_CONF_ANONYMOUS_AUTH_TYPE_BUTT(2);

    TsdkConfAnonymousAuthType(int index) {
        this.index = index;
    }

    private int index;

    /**
     * Linear scan of values(); an index outside 0 to 2 yields null, so callers must handle a
     * missing match.
     */
    public static TsdkConfAnonymousAuthType enumOf(int index) {
        for (TsdkConfAnonymousAuthType ust : TsdkConfAnonymousAuthType.values()) {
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
     * Returns the digits of the index, not the constant name.
     */
    public String toString() {
        return String.valueOf(index);
    }
}
