/*
 * Event payload wrapping local QoS statistics; toString prints "null" instead of calling into
 * qosInfo when it is unset.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtStatisticLocalQos extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public TsdkLocalQosInfo qosInfo;

        public String toString() {
            return "{qosInfo=" + (qosInfo == null ? "null" : qosInfo.toString()) + '}';
        }
    }
}
