/*
 * Static helpers behind MeetingView's default methods. The two toast helpers show a short toast,
 * and the four ignore helpers have empty bodies, so any default routed to them does nothing. Each
 * helper takes the view as an argument but none reads it.
 */
package app.meeting.ui;

import com.bratetia.library.utilcode.util.ToastUtils;

final public class CallViewUtils {

    /**
     * The int goes straight to ToastUtils.showShort unchanged.
     */
    public static void showToastResId(MeetingView meetingView, int message) {
        ToastUtils.showShort(message);
    }

    public static void showToast(MeetingView meetingView, String message) {
        ToastUtils.showShort(message);
    }

    public static void ignoreStatus(MeetingView meetingView, int status) {

    }

    public static void ignoreMute(MeetingView meetingView, boolean status) {

    }

    public static void ignoreDismiss(MeetingView meetingView) {

    }

    public static void ignoreStart(MeetingView meetingView) {

    }
}
