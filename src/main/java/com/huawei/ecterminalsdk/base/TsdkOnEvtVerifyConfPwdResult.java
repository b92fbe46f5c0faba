/*
 * Payload for a conference password check result, holding the result code and reason text that
 * toString joins for logging.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtVerifyConfPwdResult {
    public Param param;

    public static class Param {
        public String reasonDescription;

        public int result;

        public String toString() {
            return "{result=" + result + "reasonDescription=" + this.reasonDescription + "}";
        }
    }
}
