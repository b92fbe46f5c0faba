/*
 * Tells whether an attendee is being broadcast and which one; Param keeps isBroadcast and
 * broadcastAttendee private, exposed through getters and setters.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 广播通知信息
 * <p/>
 * {@link com.huawei.ecterminalsdk.base.TsdkOnEvtBroadcastInd}
 *
 */
public class TsdkOnEvtBroadcastInd {

    public Param param;

    /**
     * isBroadcast is an int flag, not a boolean, so callers compare it against numeric values;
     * both fields read 0 or null until their setters run.
     */
    public static class Param {
        /**
         * 是否广播
         */
        private int isBroadcast;
        /**
         * 被广播的与会者
         */
        private TsdkAttendee broadcastAttendee;

        public int getIsBroadcast() {
            return isBroadcast;
        }

        public TsdkAttendee getBroadcastAttendee() {
            return broadcastAttendee;
        }

        public void setIsBroadcast(int isBroadcast) {
            this.isBroadcast = isBroadcast;
        }

        public void setBroadcastAttendee(TsdkAttendee broadcastAttendee) {
            this.broadcastAttendee = broadcastAttendee;
        }

        @Override
        public String toString() {
            return "{" +
                    "isBroadcast=" + isBroadcast +
                    ", broadcastAttendee=" + (broadcastAttendee == null ? "null" : broadcastAttendee.toString()) +
                    '}';
        }
    }

}
