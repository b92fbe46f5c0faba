/*
 * Event object whose nested Param carries only a handle, which toString prints unchanged.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtConfEndInd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int handle;

        @Override
        public String toString() {
            return "{" + "handle=" + handle + '}';
        }
    }
}
