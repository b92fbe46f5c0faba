/*
 * Despite the class name these hold color resource ids, so they must be resolved as colors, not
 * drawables.
 */
package app.chat;

import com.bratetia.module.chat.R;

/**
 * Colours of the recent-session item menu (pin, delete, cancel).
 */
public final class ChatDrawables {
    public static final int cancelIcon = R.color.chat_cancel_color;
    public static final int deleteIcon = R.color.chat_delete_color;
    public static final int pinIcon = R.color.chat_pin_color;
}
