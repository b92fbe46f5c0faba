/*
 * Callback contract for a meeting screen. Show, member, call-event, screen-size and stop callbacks
 * are abstract and must be implemented, while the other defaults go through CallViewUtils:
 * messages and status codes show toasts, and error, mute, dismiss and start events do nothing
 * unless overridden.
 */
package app.meeting.ui;

import com.bratetia.module.belrinor.bean.Member;

import java.util.List;

public interface MeetingView {

    default void showMessage(String text) {
        CallViewUtils.showToast(this, text);
    }

    void onShow();

    default void onDismiss() {
        CallViewUtils.ignoreDismiss(this);
    }

    default void onStatusChange(int status) {
        // The status is passed on as the toast's int argument, so it is shown, whereas onErrorCode
        // below is dropped.
        CallViewUtils.showToastResId(this, status);
    }

    void onScreenSizeChanged(androidx.core.util.Pair<Integer,Integer> size);

    default void onErrorCode(int code) {
        CallViewUtils.ignoreStatus(this, code);
    }

    default void onMuteChanged(boolean mute) {
        CallViewUtils.ignoreMute(this, mute);
    }

    default void onStart2() {
        CallViewUtils.ignoreStart(this);
    }

    void onMembersUpdated(List<Member> members);

    void onCallEvent(int type, boolean isSelf, Object data);

    void onStop2();

}
