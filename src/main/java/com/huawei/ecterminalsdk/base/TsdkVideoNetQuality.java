/*
 * Notification whose public Param holds a call id and a network level; these public fields are
 * read and written directly, since Param has no accessors.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkVideoNetQuality
    extends TsdkNotifyBase
{
    public TsdkVideoNetQuality.Param param;

    public static class Param
    {
        public int callId;

        public TsdkNetLevel netLevel;

        public Param() {}

        public String toString()
        {
            // netLevel must be non-null here, or this throws NullPointerException.
            return "{callId=" + TsdkLogHelper.sensitiveInfoFilter(this.callId).get() + ", netLevel=" + this.netLevel.toString() + "}";
        }
    }
}
