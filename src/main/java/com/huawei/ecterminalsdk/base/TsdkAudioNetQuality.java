/*
 * Carries a network-quality notification body in which Param pairs a call ID with a TsdkNetLevel
 * grade, both public and assigned directly.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 音频通话网络质量
 */
public class TsdkAudioNetQuality extends TsdkNotifyBase {
    /**
     * body 参数
     */
    public Param param;

    public static class Param {
        /**
         * 通话ID
         */
        public int callId;
        /**
         * 网络质量档位
         */
        public TsdkNetLevel netLevel;

        @Override
        public String toString() {
            // Calls netLevel.toString() explicitly, so netLevel must be set before logging. callId
            // goes through the sensitive-info filter.
            return "{callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() + ", netLevel=" + netLevel.toString()
                    + "}";
        }
    }
}
