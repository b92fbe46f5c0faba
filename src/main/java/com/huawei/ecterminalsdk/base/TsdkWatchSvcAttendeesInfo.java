/*
 * Holds a watched-attendee count alongside the list of watched attendees, filled through setters
 * or the two-argument constructor. The count and the list are stored independently, so nothing
 * here keeps watchAttendeeNum equal to the list's size; callers set both. toString renders the
 * list through TsdkLogHelper.listMakeUp.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

public class TsdkWatchSvcAttendeesInfo {
    private int watchAttendeeNum;

    private List<TsdkWatchSvcAttendees> watchAttendeeList;

    public TsdkWatchSvcAttendeesInfo() {
    }

    public List<TsdkWatchSvcAttendees> getWatchAttendeeList() {
        return watchAttendeeList;
    }

    public int getWatchAttendeeNum() {
        return watchAttendeeNum;
    }

    /**
     * Stores the caller's list reference as given; later changes to that list show through this
     * object.
     */
    public void setWatchAttendeeList(List<TsdkWatchSvcAttendees> watchAttendeeList) {
        this.watchAttendeeList = watchAttendeeList;
    }

    public void setWatchAttendeeNum(int watchAttendeeNum) {
        this.watchAttendeeNum = watchAttendeeNum;
    }

    public String toString() {
        return "TsdkWatchSvcAttendeesInfo{" +
                "watchAttendeeNum=" + watchAttendeeNum +
                ", watchAttendeeList=" + TsdkLogHelper.listMakeUp(watchAttendeeList) +
                "}";
    }

    /**
     * Takes count and list as-is with no null or size check.
     */
    public TsdkWatchSvcAttendeesInfo(int watchAttendeeNum, List<TsdkWatchSvcAttendees> watchAttendeeList) {
        this.watchAttendeeNum = watchAttendeeNum;
        this.watchAttendeeList = watchAttendeeList;
    }
}
