/*
 * Event payload with a handle, an operation type and a result code; Param.toString prints all
 * three as raw integers with no filtering.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtRequestAuditSiteSwitchResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int handle;

        public int opration_type;

        public int result;

        public String toString() {
            return "{handle=" + handle + ", result=" + result + ", opration_type=" + opration_type + "}";
        }
    }
}
