/*
 * Gives string resource ids of the chat module one class of constants, each a bare id copied from
 * R.string that callers turn into text through a Context or pass to views. Names are sorted
 * alphabetically with upper-case names first, and several differ in style from the resource they
 * point at. A new constant belongs at its sorted place.
 */
package app.chat;

import com.bratetia.module.chat.R;

/**
 * Strings of the chat screens (R.string of the chat module).
 */
public final class ChatStringResources {
    public static final int DRAFT_LABEL = R.string.chat_draft_label;
    public static final int GROUP_TITLE = R.string.chat_group_title;
    public static final int SERVICE_TITLE = R.string.chat_service_title;
    public static final int TEAM_SEARCH_HINT = R.string.chat_team_search_hint;
    /**
     * The TITLE_ names share their endings with the ICON_ names of ChatConstants, but nothing here
     * links a title to an icon.
     */
    public static final int TITLE_CAMERA = R.string.chat_title_camera;
    public static final int TITLE_CUSTOM = R.string.chat_title_custom;
    public static final int TITLE_LOCATION = R.string.chat_title_location;
    public static final int TITLE_PICTURE = R.string.chat_title_picture;
    public static final int TITLE_QUESTION = R.string.chat_title_question;
    public static final int TITLE_TODO = R.string.chat_title_todo;
    public static final int TITLE_VIDEO = R.string.chat_title_video;
    public static final int autoLoginForeverHint = R.string.chat_auto_login_forever_hint;
    /**
     * cancel and cancelText point at two different resources, so changing the wording of one
     * leaves the other as it is.
     */
    public static final int cancel = R.string.chat_cancel;
    public static final int cancelText = R.string.chat_cancel_text;
    public static final int chat_session_title = R.string.chat_session_title;
    public static final int chat_unknown_message = R.string.chat_unknown_message;
    public static final int connectingTitle = R.string.chat_connecting_title;
    public static final int deleteConfirmFormat = R.string.chat_delete_confirm_format;
    public static final int deleteText = R.string.chat_delete_text;
    public static final int exitTeamConfirm = R.string.chat_exit_team_confirm;
    public static final int exitTeamTitle = R.string.chat_exit_team_title;
    /**
     * The three file download states are separate ids, one for each state text.
     */
    public static final int file_downloaded = R.string.chat_file_downloaded;
    public static final int file_downloading = R.string.chat_file_downloading;
    public static final int file_not_downloaded = R.string.chat_file_not_downloaded;
    public static final int groupMenuTitle = R.string.chat_group_menu_title;
    public static final int loggingInTitle = R.string.chat_logging_in_title;
    public static final int loginHint = R.string.chat_login_hint;
    public static final int loginRetryHint = R.string.chat_login_retry_hint;
    /**
     * memberCount and noMembers are separate ids, so an empty member list has its own text rather
     * than a count of zero.
     */
    public static final int memberCount = R.string.chat_member_count;
    public static final int noMembers = R.string.chat_no_members;
    public static final int organizationTitle = R.string.chat_organization_title;
    public static final int quitTeamFailed = R.string.chat_quit_team_failed;
    public static final int quitTeamSuccess = R.string.chat_quit_team_success;
    public static final int quitTop = R.string.chat_quit_top;
    public static final int serveMenuTitle = R.string.chat_serve_menu_title;
    public static final int teamManager = R.string.chat_team_manager;
    public static final int teamOwner = R.string.chat_team_owner;
    /**
     * Its resource name ends in format, like deleteConfirmFormat; any arguments the text needs are
     * fixed by the resource, not here.
     */
    public static final int team_announcement_format = R.string.chat_team_announcement_format;
    public static final int toTop = R.string.chat_to_top;
    public static final int wontAutoLoginHint = R.string.chat_wont_auto_login_hint;
}
