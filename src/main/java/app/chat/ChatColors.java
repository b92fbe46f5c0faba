/*
 * Re-exports color resource ids of the chat module as constants; HIGHLIGHT and highlight hold the
 * same id, so either name gives the same color.
 */
package app.chat;

import com.bratetia.module.chat.R;

/**
 * Colours of the chat screens (R.color of the chat module).
 */
public final class ChatColors {
    public static final int HIGHLIGHT = R.color.keyword_highlight;
    public static final int highlight = R.color.keyword_highlight;
    public static final int received_text = R.color.chat_received_text;
    public static final int sent_text = R.color.chat_sent_text;
    public static final int expandTextColor = R.color.chat_expand_text;
    public static final int cancelTextColor = R.color.chat_cancel_text_color;
}
