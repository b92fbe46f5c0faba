/*
 * Names the mobile audio output routes with codes 0 to 4 and converts between a route and its code
 * through enumOf, getIndex and toString.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkMobileAuidoRoute
{
    // 上次输出设备
    TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT (0),
    // 默认扬声器
    TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER (1),
    // 默认蓝牙耳机
    TSDK_E_MOBILE_AUDIO_ROUTE_BLUETOOTH (2),
    // 听筒
    TSDK_E_MOBILE_AUDIO_ROUTE_EARPIECE (3),
    // 耳机
    TSDK_E_MOBILE_AUDIO_ROUTE_HEADSET (4)

    ;

    private int index;

    TsdkMobileAuidoRoute(int index)
    {
        this.index = index;
    }

    /**
     * Matches exact codes only, so 0 gives TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT while 5 or -1 give
     * null. toString prints the code, not the route name.
     */
    public static TsdkMobileAuidoRoute enumOf(int index)
    {
        for (TsdkMobileAuidoRoute _enum : TsdkMobileAuidoRoute.values())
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
