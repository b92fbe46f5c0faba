/*
 * Payload wrapping one subtitle content record; its toString calls that record's own toString
 * directly.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtSubtitleContentInfo {
    public Param param;

    public static class Param {
        public TsdkSubtitleContentInfo subtitleContentInfo;

        public String toString() {
            return "{subtitleContentInfo=" + subtitleContentInfo.toString() + "}";
        }
    }
}
