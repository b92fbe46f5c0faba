/*
 * Names the media kinds by integer codes 1 to 4. enumOf looks a kind up by exact code, and
 * getIndex and toString turn it back into the code.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkMediaType
{
    TSDK_E_MEDIA_AUDIO(1),
    TSDK_E_MEDIA_VIDEO(2),
    TSDK_E_MEDIA_DATA(3),
    TSDK_E_MEDIA_BUTT(4)

    ;

    private int index;

    TsdkMediaType(int index)
    {
        this.index = index;
    }

    /**
     * Zero and anything above 4 return null. A code of 4 returns TSDK_E_MEDIA_BUTT.
     */
    public static TsdkMediaType enumOf(int index)
    {
        for (TsdkMediaType _enum : TsdkMediaType.values())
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
