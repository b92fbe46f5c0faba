/*
 * Re-exports the chat module's layout resource ids as constants under shorter names, one field per
 * layout, so other packages can inflate chat screens and message rows through this class. Each
 * field copies exactly one R.layout value and adds nothing else. The field names keep the mixed
 * spellings callers use: upper-case names, camel case, and the resource's own snake-case name.
 */
package app.chat;

import com.bratetia.module.chat.R;

/**
 * Layouts of the chat screens (R.layout of the chat module).
 */
public final class LayoutIds {
    /**
     * The three upper-case names cover the tip, unknown and video layouts, whose resource names
     * keep the chat_ prefix and a _layout suffix.
     */
    public static final int TIP_LAYOUT = R.layout.chat_tip_layout;
    public static final int UNKNOWN_LAYOUT = R.layout.chat_unknown_layout;
    public static final int VIDEO_LAYOUT = R.layout.chat_video_layout;
    /**
     * Camel-case names drop the chat_ prefix of the resource they copy, so contactCard is
     * chat_contact_card.
     */
    public static final int contactCard = R.layout.chat_contact_card;
    public static final int contactItem = R.layout.chat_contact_item;
    public static final int contactMemberItem = R.layout.chat_contact_member_item;
    public static final int contactRow = R.layout.chat_contact_row;
    public static final int contactSearch = R.layout.chat_contact_search;
    public static final int conversationItem = R.layout.chat_conversation_item;
    public static final int doubleTextRow = R.layout.chat_double_text_row;
    /**
     * Snake-case fields repeat the resource name unchanged, and those resources carry no chat_
     * prefix.
     */
    public static final int fragment_location_sender = R.layout.fragment_location_sender;
    public static final int groupList = R.layout.chat_group_list;
    public static final int item_chat_message_company = R.layout.item_chat_message_company;
    public static final int item_search_history = R.layout.item_search_history;
    public static final int list = R.layout.chat_list;
    public static final int listPage = R.layout.chat_list_page;
    public static final int mainTabs = R.layout.chat_main_tabs;
    public static final int msg_file = R.layout.msg_file;
    public static final int msg_image = R.layout.msg_image;
    public static final int msg_location = R.layout.msg_location;
    public static final int msg_text = R.layout.msg_text;
    public static final int navPage = R.layout.chat_nav_page;
    public static final int notificationPopup = R.layout.chat_notification_popup;
    public static final int profile = R.layout.chat_profile;
    public static final int progressFooter = R.layout.chat_progress_footer;
    public static final int recyclerPage = R.layout.chat_recycler_page;
    public static final int search = R.layout.chat_search;
    public static final int searchResult = R.layout.chat_search_result;
    public static final int section = R.layout.chat_section;
    public static final int sessionItem = R.layout.chat_session_item;
    public static final int textRow = R.layout.chat_text_row;
    public static final int title = R.layout.chat_title;
    public static final int unreadItem = R.layout.chat_unread_item;
    public static final int view_chat_search = R.layout.view_chat_search;
    public static final int view_search_history = R.layout.view_search_history;
}
