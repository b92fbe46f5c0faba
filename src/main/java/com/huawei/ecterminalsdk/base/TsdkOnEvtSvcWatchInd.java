/*
 * Event payload with a handle and SVC watch information; toString prints the handle unfiltered and
 * "null" when svcWatchInfo is unset.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtSvcWatchInd extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int handle;

        public TsdkSvcWatchInfo svcWatchInfo;

        public String toString() {
            return "{handle=" + handle + ", svcWatchInfo=" + (svcWatchInfo == null ? "null" : svcWatchInfo.toString()) + '}';
        }
    }
}
