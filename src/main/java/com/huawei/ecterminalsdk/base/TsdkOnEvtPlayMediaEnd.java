/*
 * Event object whose nested Param holds one handle, printed unchanged by toString.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtPlayMediaEnd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int handle;

        @Override
        public String toString() {
            return "{" + "handle=" + handle + '}';
        }
    }
}
