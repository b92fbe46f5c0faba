package app.meeting.ui;

import com.bratetia.module.belrinor.bean.Member;

import java.util.List;

/**
 * Callbacks for meeting UI state: visibility, status, errors, mute, members and call events.
 */
public interface MeetingView {

    void showMessage(String text);

    void onShow();

    void onDismiss();

    void onStatusChange(int status);

    void onScreenSizeChanged(androidx.core.util.Pair<Integer,Integer> size);

    void onErrorCode(int code);

    void onMuteChanged(boolean mute);

    void onStart();

    void onMembersUpdated(List<Member> members);

    void onCallEvent(int type, boolean isSelf, Object data);

    void onStop2();

}
