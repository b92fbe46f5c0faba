package app.belrinor;

import com.bratetia.yst.R;

/**
 * 会议提示文字的资源ID
 */
public final class ConfStringRes {
    public static final int LOCKED = R.string.meeting_locked;
    public static final int CANNOT_UNLOCK = R.string.meeting_cannot_unlock;
    public static final int MUTE_FAILED = R.string.meeting_mute_failed;
    public static final int MUTE_SUCCESS = R.string.meeting_mute_success;
    public static final int UN_MUTE_FAILED = R.string.meeting_unmute_failed;
    public static final int UN_MUTE_SUCCESS = R.string.meeting_unmute_success;
    public static final int POSTPONE_FAILED = R.string.meeting_postpone_failed;
    public static final int POSTPONE_MINUTES_PREFIX = R.string.meeting_postpone_minutes_prefix;
    public static final int POSTPONE_MINUTES_SUFFIX = R.string.meeting_postpone_minutes_suffix;
    public static final int bigConfPipDeniedTip = R.string.meeting_big_conf_pip_denied;
    public static final int confBusyTip = R.string.meeting_conf_busy;
    public static final int logoutByServer = R.string.meeting_logout_by_server;
    public static final int logoutByPeer = R.string.meeting_logout_by_peer;
    public static final int logoutOtherLogin = R.string.meeting_logout_other_login;

    private ConfStringRes() {
    }
}
