/*
 * Pairs a hand-up attendee object with a handle in a nested Param reached through the public param
 * field.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtHandUpInd {
    public Param param;

    public static class Param {
        public TsdkNotifyHandUpAttendee handUpAttendee;
        public int handle;

        @Override
        public String toString() {
            // handle is printed before handUpAttendee, and a null attendee prints as "null".
            return "{" + "handle=" + handle + ", handUpAttendee="
                    + (handUpAttendee == null ? "null" : handUpAttendee.toString()) + '}';
        }
    }
}
