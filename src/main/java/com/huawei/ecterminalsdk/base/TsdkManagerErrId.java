/*
 * Maps the integer error codes of the manager component to named constants, using the same scheme
 * as the login error enum. enumOf scans for an exact code match and returns null when there is
 * none. getIndex returns the code, and toString prints it in decimal.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkManagerErrId
{
    /**
     * One below the first named code, 0x01000000, marking where this range begins.
     */
    TSDK_E_MANAGER_ERR_BEGIN(0x00FFFFFF),
    TSDK_E_MANAGER_ERR_UNKNOWN(0x01000000),
    TSDK_E_MANAGER_ERR_GENERAL_ERROR(0x01000001),
    TSDK_E_MANAGER_ERR_PARAM_ERROR(0x01000002),
    TSDK_E_MANAGER_ERR_MALLOC_FAILED(0x01000003),
    TSDK_E_MANAGER_ERR_SYSTEM_ERROR(0x01000004),
    TSDK_E_MANAGER_ERR_LOAD_LIBRARY_FAILED(0x01000005),
    TSDK_E_MANAGER_ERR_SDK_UNINITIALIZED(0x01000006),
    TSDK_E_MANAGER_ERR_SDK_INIT_REPEAT(0x01000007),
    TSDK_E_MANAGER_ERR_MSGP_CREATE_ERR(0x01000008),
    TSDK_E_MANAGER_ERR_TIMER_START_ERR(0x01000009),
    TSDK_E_MANAGER_ERR_SERVICE_ALREADY_EXIST_ERR(0x0100000A),
    /**
     * One past the last named code, so enumOf(0x0100000C) finds nothing and returns null.
     */
    TSDK_E_MANAGER_ERR_BUTT(0x0100000B);

    private int index;

    TsdkManagerErrId(int index)
    {
        this.index = index;
    }

    public static TsdkManagerErrId enumOf(int index)
    {
        for (TsdkManagerErrId _enum : TsdkManagerErrId.values())
        {
            if (_enum.index == index)
            {
                return _enum;
            }
        }
        return null;
    }

    /**
     * getIndex .
     *
     * @return int
     */
    public int getIndex()
    {
        return index;
    }

    @Override
    public String toString()
    {
        return String.valueOf(index);
    }
}
