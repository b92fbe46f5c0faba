/*
 * Four verification modes declared without explicit codes. Their ordinal() values follow
 * declaration order, 0 to 3, so reordering the constants changes those values.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkHttpsTlsVerifyMode {
    /**
     * 不进行服务端验证
     */
    TSDK_E_VERIFY_MODE_NONE,

    /**
     * 进行服务端验证
     */
    TSDK_E_VERIFY_MODE_SERVER,

    /**
     * 进行客户端验证
     */
    TSDK_E_VERIFY_MODE_CLIENT,

    /**
     * 双向验证
     */
    TSDK_E_VERIFY_MODE_BOTH,
}
