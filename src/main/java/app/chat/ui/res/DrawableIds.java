/*
 * Names the bubble drawables for the left and right sides and the tip background, so message views
 * can set their backgrounds by resource id.
 */
package app.chat.ui.res;

import com.bratetia.module.chat.R;

/**
 * Message bubble backgrounds.
 */
public final class DrawableIds {
    public static final int LEFT_BACKGROUND = R.drawable.chat_left_bubble;
    public static final int RIGHT_BACKGROUND = R.drawable.chat_right_bubble_text;
    public static final int TIP_BACKGROUND = R.drawable.chat_tip_background;
}
