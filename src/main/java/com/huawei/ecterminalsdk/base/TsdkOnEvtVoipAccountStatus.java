/*
 * Event payload reporting VoIP account status for a user; toString prints "null" when
 * voipAccountInfo is unset and filters userId through TsdkLogHelper.sensitiveInfoFilter.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtVoipAccountStatus extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public TsdkVoipAccountInfo voipAccountInfo;

        public int userId;

        public String toString() {
            return "{voipAccountInfo=" + (voipAccountInfo == null ? "null" : voipAccountInfo.toString()) + ", userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get() + '}';
        }
    }
}
