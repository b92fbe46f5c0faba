/*
 * Names the media direction modes with their integer codes and converts between mode and code
 * through enumOf, getIndex and toString.
 */
package com.huawei.ecterminalsdk.base;

/**
 * The codes skip 3 and 5 to 7, and enumOf matches exact values only. So enumOf(3) or enumOf(6)
 * returns null rather than any mode.
 */
public enum TsdkMediaSendMode
{
    // 不发送也不接收媒体流
    TSDK_E_MEDIA_SEND_MODE_INACTIVE(0),

    // 只能发送流
    TSDK_E_MEDIA_SEND_MODE_SENDONLY(1),

    // 只能接收流
    TSDK_E_MEDIA_SEND_MODE_RECVONLY(2),

    // 既可发送也可以接收
    TSDK_E_MEDIA_SEND_MODE_SENDRECV(4),

    // 无效值
    TSDK_E_MEDIA_SEND_MODE_INVALID(8)

    ;

    private int index;

    TsdkMediaSendMode(int index)
    {
        this.index = index;
    }

    public static TsdkMediaSendMode enumOf(int index)
    {
        for (TsdkMediaSendMode _enum : TsdkMediaSendMode.values())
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
