/*
 * Event payload for a video switch notification. Unlike the other event classes here, param is
 * private and reached through getParam and setParam, and Param's call id and message type sit
 * behind accessors too.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtVideoSwitchNotify extends TsdkNotifyBase {

    private Param param;

    /**
     * Returns null until setParam is called, since param has no initializer.
     */
    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public static class Param {
        private int callId;
        private int msgType;

        public int getCallId() {
            return callId;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setCallId(int callId) {
            this.callId = callId;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        /**
         * callId is printed as is, not passed through TsdkLogHelper.sensitiveInfoFilter.
         */
        public String toString() {
            return "TsdkOnEvtVideoSwitchNotify{" + "callId=" + callId + "msgType=" + msgType + "}";
        }
    }
}
