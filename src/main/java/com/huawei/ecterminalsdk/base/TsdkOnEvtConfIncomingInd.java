/*
 * Carries an incoming-conference event: a call id, an incoming-info object and a handle, held in a
 * nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtConfIncomingInd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int callId;
        public TsdkConfIncomingInfo confIncomingInfo;
        public int handle;

        @Override
        public String toString() {
            // Only callId goes through the sensitive-info filter; handle is printed raw, and a
            // null confIncomingInfo prints as "null".
            return "{" + "callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() + ", confIncomingInfo="
                    + (confIncomingInfo == null ? "null" : confIncomingInfo.toString()) + ", handle=" + handle + '}';
        }
    }
}
