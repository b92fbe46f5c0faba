/*
 * Request holder that fixes a command code and description for every instance and bundles a
 * conference handle with the attendee-watch info, both set once through the constructor into the
 * nested Param.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkWatchSvcAttendee {

    private int cmd = TsdkWatchSvcAttendee.CMD;
    private String description = TsdkWatchSvcAttendee.DESCRIPTION;
    private Param param = new Param();

    public TsdkWatchSvcAttendee(int conf, TsdkWatchSvcAttendeesInfo watchAttendeeInfo) {
        param.confHandle = conf;
        param.watchAttendeeInfo = watchAttendeeInfo;
    }

    public static class Param {
        private int confHandle;
        private TsdkWatchSvcAttendeesInfo watchAttendeeInfo;
    }

    /**
     * Constants seeded into each instance's cmd and description fields, so all instances carry the
     * same pair.
     */
    private static final int CMD = 0x00010C11;
    private static final String DESCRIPTION = "tsdk_watch_svc_attendee";
}
