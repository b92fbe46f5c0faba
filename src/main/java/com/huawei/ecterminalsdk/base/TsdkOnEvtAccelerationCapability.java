/*
 * Carries an acceleration capability notice; its Param holds one int flag, zero by default, saying
 * whether acceleration is supported.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 加速能力通知
 */

public class TsdkOnEvtAccelerationCapability {
    public Param param;

    public static class Param {

        /**
         * 是否支持加速
         */
        public int supportHdAcc = 0;

        @Override
        public String toString() {
            return ("{supportHdAcc=" + supportHdAcc + "}");
        }
    }
}
