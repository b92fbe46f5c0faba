/*
 * Collects drawable and string resource ids of the chat module under one class, each constant a
 * bare id copied from R. Nothing is loaded here; a resource is only resolved when a caller hands
 * the id to a Context or view. Constants are sorted by name, upper-case names first, so a new one
 * belongs at its alphabetical place.
 */
package app.chat;

import com.bratetia.module.chat.R;

/**
 * Icons, bubbles and texts of the chat screens.
 */
public final class ChatConstants {
    /**
     * Avatars and icons for members, teams, groups and users are separate resource ids even where
     * the names look alike.
     */
    public static final int ALL_MEMBER_ICON = R.drawable.chat_all_member_icon;
    public static final int ARROW_ICON = R.drawable.chat_arrow_icon;
    public static final int DEFAULT_SUPER_TEAM_AVATAR = R.drawable.chat_default_super_team_avatar;
    public static final int DEFAULT_TEAM_AVATAR = R.drawable.chat_default_team_avatar;
    public static final int DEFAULT_USER_AVATAR = R.drawable.chat_default_user_avatar;
    /**
     * The file-type icons are plain ids; choosing one for a given file is left to the caller.
     */
    public static final int FILE_ICON_DEFAULT = R.drawable.chat_file_icon_default;
    public static final int FILE_ICON_EXCEL = R.drawable.chat_file_icon_excel;
    public static final int FILE_ICON_PDF = R.drawable.chat_file_icon_pdf;
    public static final int FILE_ICON_WORD = R.drawable.chat_file_icon_word;
    public static final int FILE_ICON_ZIP = R.drawable.chat_file_icon_zip;
    public static final int GOVERNMENT_ICON = R.drawable.chat_government_icon;
    public static final int GROUP_ICON = R.drawable.chat_group_icon;
    public static final int ICON_CAMERA = R.drawable.chat_icon_camera;
    public static final int ICON_CUSTOM = R.drawable.chat_icon_custom;
    public static final int ICON_LOCATION = R.drawable.chat_icon_location;
    public static final int ICON_PICTURE = R.drawable.chat_icon_picture;
    public static final int ICON_QUESTION = R.drawable.chat_icon_question;
    public static final int ICON_TODO = R.drawable.chat_icon_todo;
    public static final int ICON_VIDEO = R.drawable.chat_icon_video;
    public static final int NORMAL_BG = R.drawable.chat_normal_bg;
    public static final int PERSONAL_ICON = R.drawable.chat_personal_icon;
    public static final int SERVICE_ICON = R.drawable.chat_service_icon;
    public static final int STICK_TOP_BG = R.drawable.chat_stick_top_bg;
    public static final int TEAM_DEFAULT_ICON = R.drawable.chat_team_default_icon;
    public static final int TEAM_ICON = R.drawable.chat_team_icon;
    public static final int TEAM_ICON_FEATURE = R.drawable.chat_team_icon_feature;
    public static final int TEAM_ICON_NORMAL = R.drawable.chat_team_icon_normal;
    /**
     * USER_DEFAULT_ICON, USER_ICON and DEFAULT_USER_AVATAR are three distinct ids, so changing one
     * image does not change the others.
     */
    public static final int USER_DEFAULT_ICON = R.drawable.chat_user_default_icon;
    public static final int USER_ICON = R.drawable.chat_user_icon;
    public static final int groupMenuIcon = R.drawable.chat_group_menu_icon;
    public static final int left_bubble = R.drawable.chat_left_bubble;
    public static final int location_placeholder = R.drawable.chat_location_placeholder;
    public static final int right_bubble_card = R.drawable.chat_right_bubble_card;
    public static final int right_bubble_text = R.drawable.chat_right_bubble_text;
    public static final int serveMenuIcon = R.drawable.chat_serve_menu_icon;
    /**
     * These last two are string ids, not drawables, and must be resolved with getString.
     */
    public static final int menuCancelText = R.string.chat_menu_cancel_text;
    public static final int expandSuffixRes = R.string.chat_expand_suffix;
}
