/*
 * Event payload for a VMR info update result, holding the result code and the reason text that
 * toString prints in quotes.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtUpdateVmrInfoResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public String reasonDescription;

        public int result;

        public String toString() {
            return "{result=" + result + ", reasonDescription='" + reasonDescription + '\'' + '}';
        }
    }
}
