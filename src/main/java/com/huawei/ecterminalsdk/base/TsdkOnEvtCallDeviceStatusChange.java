/*
 * Reports a change of call device status as one int, changeRouteChannel, printed unfiltered by
 * toString; the class does not extend TsdkNotifyBase.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 呼叫设备状态变化信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtCallDeviceStatusChange}
 */
public class TsdkOnEvtCallDeviceStatusChange {
    public Param param;

    public static class Param {

        public int changeRouteChannel;

        @Override
        public String toString() {
            return "{" +
                    "changeRouteChannel=" + changeRouteChannel +
                    '}';
        }
    }

}
