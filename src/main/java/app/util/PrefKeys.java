/*
 * Key names under which the meeting account and the closed-video flag are stored.
 */
package app.util;

/**
 * Keys of the meeting settings in PrefsUtils.
 */
public final class PrefKeys {
    public static final String USER_ACCOUNT = "meeting_user_account";
    public static final String KEY_VIDEO_CLOSED = "is_close_video";

    private PrefKeys() {
    }
}
