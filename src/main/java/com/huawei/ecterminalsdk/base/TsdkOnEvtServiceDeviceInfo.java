/*
 * Payload pairing a user id with service device information; Param.toString routes userId through
 * TsdkLogHelper.sensitiveInfoFilter and prints "null" when serviceDeviceInfo is unset.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtServiceDeviceInfo {
    public Param param;

    public static class Param {
        public TsdkServiceDeviceInfo serviceDeviceInfo;

        public int userId;

        public String toString() {
            return "{userId=" + TsdkLogHelper.sensitiveInfoFilter(userId).get()
                    + ", serviceDeviceInfo="
                    + (serviceDeviceInfo == null ? "null" : serviceDeviceInfo.toString())
                    + '}';
        }
    }
}
