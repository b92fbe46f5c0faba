/*
 * Event payload for a time zone query result: a result code, reason text and the zone list.
 * toString reports only the count from getTimeZoneNumber, never the entries.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtTimeZoneResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public String reasonDescription;

        public int result;

        public TsdkTimeZoneInfoList timeZoneInfoList;

        public String toString() {
            return "{result=" + result + ", timeZoneInfoList.size='" + (timeZoneInfoList == null ? null : timeZoneInfoList.getTimeZoneNumber()) + '\'' + ", reasonDescription='" + reasonDescription + '\'' + '}';
        }
    }
}
