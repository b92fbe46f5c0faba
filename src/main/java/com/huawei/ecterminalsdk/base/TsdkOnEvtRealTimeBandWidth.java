/*
 * Reports a bandwidth estimate for a call as a Param with private callId and realTimeBandwidth
 * fields. Both fields, and Param itself on the outer object, are reached only through getters and
 * setters.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 当前码流带宽评估通知参数
 */
public class TsdkOnEvtRealTimeBandWidth extends TsdkNotifyBase {
    /**
     * Null until setParam is called; getParam returns the stored reference, so changes made
     * through its setters show on this event.
     */
    private Param param;

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public static class Param {
        /**
         * Both ints start at 0 until set, and the setters accept any value unchecked.
         */
        private int callId;
        private int realTimeBandwidth;

        public int getCallId() {
            return this.callId;
        }

        public int getRealTimeBandwidth() {
            return this.realTimeBandwidth;
        }

        public void setCallId(int callId) {
            this.callId = callId;
        }

        public void setRealTimeBandwidth(int realTimeBandwidth) {
            this.realTimeBandwidth = realTimeBandwidth;
        }

        @Override
        public String toString() {
            return "TsdkOnEvtRealTimeBandWidthChange" + "{" + "callId=" + callId + "realTimeBandwidth="
                    + realTimeBandwidth + '}';
        }
    }
}
