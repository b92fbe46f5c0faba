/*
 * Reports a terminal device-state change, with a Param holding the current call id, the previous
 * call id and the new device state. Both the outer object and Param keep their fields private, so
 * code that fills or reads them must go through the getters and setters.
 */
package com.huawei.ecterminalsdk.base;

/**
 * @note 本结构体定义了终端设备状态上报通知的回调参数
 */
public class TsdkOnEvtDeviceStateNotify extends TsdkNotifyBase {

    /**
     * Null until setParam is called; getParam returns whatever was last set, including null.
     */
    private Param param;

    public Param getParam() {
        return this.param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    /**
     * Fields start at 0, 0 and null, and each setter replaces one field without checking the
     * value.
     */
    public static class Param {
        /**
         * 当前呼叫标识
         */
        private int callId;
        /**
         * 之前呼叫标识
         */
        private int preCallId;
        /**
         * 终端设备状态
         */
        private TsdkDeviceState deviceState;

        /**
         * @return the callId
         */
        public int getCallId() {
            return this.callId;
        }

        /**
         * @return the deviceState
         */
        public TsdkDeviceState getDeviceState() {
            return this.deviceState;
        }

        /**
         * @return the preCallId
         */
        public int getPreCallId() {
            return this.preCallId;
        }

        /**
         * @param callId the callId to set
         */
        public void setCallId(int callId) {
            this.callId = callId;
        }

        /**
         * @param deviceState the deviceState to set
         */
        public void setDeviceState(TsdkDeviceState deviceState) {
            this.deviceState = deviceState;
        }

        /**
         * @param preCallId the preCallId to set
         */
        public void setPreCallId(int preCallId) {
            this.preCallId = preCallId;
        }

        @Override
        public String toString() {
            // Output starts with the outer class name; for example, callId 3, preCallId 2 and no
            // state give TsdkOnEvtDeviceStateNotify{callId=3,preCallId=2, deviceState=null}.
            return "TsdkOnEvtDeviceStateNotify" + "{callId=" + this.callId + "," + "preCallId=" + this.preCallId + ", "
                    + "deviceState=" + (this.deviceState == null ? "null" : this.deviceState.toString()) + '}';
        }
    }
}
