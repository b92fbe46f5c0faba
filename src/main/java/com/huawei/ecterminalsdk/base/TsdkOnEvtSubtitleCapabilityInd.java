/*
 * Payload holding the conference subtitle support flag as an int, printed unchanged by toString.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtSubtitleCapabilityInd {
    public Param param;

    public static class Param {
        public int isConfSupportSubtitle;

        public String toString() {
            return "{isConfSupportSubtitle=" + isConfSupportSubtitle + "}";
        }
    }
}
