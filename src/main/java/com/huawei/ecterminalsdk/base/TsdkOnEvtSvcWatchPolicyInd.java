/*
 * Payload holding a single integer watch policy, printed unchanged by toString.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtSvcWatchPolicyInd {
    public Param param;

    public static class Param {
        public int policy;

        public String toString() {
            return "{policy=" + policy + "}";
        }
    }
}
