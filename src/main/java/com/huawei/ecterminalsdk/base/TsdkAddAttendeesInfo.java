/*
 * Carries the attendees for an add-attendee request, together with a separate count, and formats
 * both for logs.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

public class TsdkAddAttendeesInfo {

    private List<TsdkConfAttendeeInfo> attendeeList;

    /**
     * This count is set on its own; nothing here keeps it equal to attendeeList.size().
     */
    private int attendeeNum;

    public List<TsdkConfAttendeeInfo> getAttendeeList() {
        return attendeeList;
    }

    public int getAttendeeNum() {
        return attendeeNum;
    }

    public void setAttendeeList(List<TsdkConfAttendeeInfo> attendeeList) {
        this.attendeeList = attendeeList;
    }

    public void setAttendeeNum(int attendeeNum) {
        this.attendeeNum = attendeeNum;
    }

    @Override
    public String toString() {
        // Formatting of the list is left to TsdkLogHelper.listMakeUp.
        return "TsdkAddAttendeesInfo{"
                + "attendeeNum="
                + attendeeNum
                + ", attendeeList="
                + TsdkLogHelper.listMakeUp(attendeeList)
                + "}";
    }
}
