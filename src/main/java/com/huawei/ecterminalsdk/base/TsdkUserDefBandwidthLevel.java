/*
 * Lists user-defined maximum bit rates from 512K up to 4M, so ordinal() runs from 0 for
 * TSDK_E_USER_DEF_BANDWIDTH_512K to 9 for TSDK_E_USER_DEF_BANDWIDTH_4M; inserting a constant
 * shifts every later ordinal.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkUserDefBandwidthLevel
{
    TSDK_E_USER_DEF_BANDWIDTH_512K,             //用户定义最大码率512kbps
    TSDK_E_USER_DEF_BANDWIDTH_768K,             //用户定义的最大码率768kbps
    TSDK_E_USER_DEF_BANDWIDTH_1024K,            //用户定义的最大码率1024kbps
    TSDK_E_USER_DEF_BANDWIDTH_1152K,            //用户定义的最大码率1152kbps
    TSDK_E_USER_DEF_BANDWIDTH_1472K,            //用户定义的最大码率1472kbps
    TSDK_E_USER_DEF_BANDWIDTH_1536K,            //用户定义的最大码率1536kbps
    /**
     * 2M and 2048K are separate constants, with ordinals 6 and 7.
     */
    TSDK_E_USER_DEF_BANDWIDTH_2M,               //用户定义的最大码率2Mbps
    TSDK_E_USER_DEF_BANDWIDTH_2048K,            //用户定义的最大码率2048kbps
    TSDK_E_USER_DEF_BANDWIDTH_3M,               //用户定义的最大码率3Mbps
    TSDK_E_USER_DEF_BANDWIDTH_4M,               //用户定义的最大码率4Mbps
}
