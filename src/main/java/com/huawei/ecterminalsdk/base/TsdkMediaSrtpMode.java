/*
 * Names the SRTP modes by integer codes 0 to 3. enumOf finds a mode by exact code, getIndex
 * returns the code, and toString prints it in decimal.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkMediaSrtpMode
{
    // 主叫呼叫时，本地不加密呼出
    TSDK_E_MEDIA_SRTP_MODE_DISABLE(0),

    // 主叫呼叫时，本地按本端配置决定是否加密呼出
    TSDK_E_MEDIA_SRTP_MODE_OPTION(1),

    // 主叫/被叫呼叫时，本地都安全呼出
    TSDK_E_MEDIA_SRTP_MODE_FORCE(2),

    // 无效值
    TSDK_E_MEDIA_SRTP_MODE_BUTT(3)
    ;

    private int index;

    TsdkMediaSrtpMode(int index)
    {
        this.index = index;
    }

    /**
     * enumOf(3) returns TSDK_E_MEDIA_SRTP_MODE_BUTT, not null. Only codes outside 0 to 3 give
     * null.
     */
    public static TsdkMediaSrtpMode enumOf(int index)
    {
        for (TsdkMediaSrtpMode _enum : TsdkMediaSrtpMode.values())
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
