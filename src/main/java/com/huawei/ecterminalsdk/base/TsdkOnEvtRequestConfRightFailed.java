/*
 * Event payload for a failed conference-right request, with handle, result code and reason text;
 * toString puts the reason in single quotes, so a null reason shows as 'null'.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtRequestConfRightFailed extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        public int handle;

        public String reasonDescription;

        public int result;

        public String toString() {
            return "{reasonDescription='" + reasonDescription + '\'' + ", handle=" + handle + ", result=" + result + '}';
        }
    }
}
