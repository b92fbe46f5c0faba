/*
 * Reports which attendee is being watched, keyed by a handle; Param keeps both fields private, so
 * callers fill it through setHandle and setAttendeeInfo and read it back through the getters.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 正在观看的与会者信息
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtAvcWatchingAttendeeInd}
 */
public class TsdkOnEvtAvcWatchingAttendeeInd {
    public Param param;

    /**
     * Fields start as 0 and null, so getAttendeeInfo returns null until setAttendeeInfo is called.
     */
    public static class Param {
        /**
         * 句柄
         */
        private int handle;

        /**
         * 与会者信息
         */
        private TsdkAttendee attendeeInfo;

        public TsdkAttendee getAttendeeInfo() {
            return attendeeInfo;
        }

        public int getHandle() {
            return handle;
        }

        public void setAttendeeInfo(TsdkAttendee attendeeInfo) {
            this.attendeeInfo = attendeeInfo;
        }

        public void setHandle(int handle) {
            this.handle = handle;
        }

        /**
         * attendeeInfo is rendered through TsdkAttendee's own toString only when present,
         * otherwise as null.
         */
        @Override
        public String toString() {
            return "{" +
                    "handle=" + handle +
                    ", attendeeInfo=" + (attendeeInfo == null ? "null" : attendeeInfo.toString()) +
                    '}';
        }
    }

}
