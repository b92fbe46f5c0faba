/*
 * Gives message views the colour ids for received, sent and tip text as constants; ResourceColors
 * can turn such an id into a colour value.
 */
package app.chat.ui.res;

import com.bratetia.module.chat.R;

/**
 * Message text colours.
 */
public final class ColorIds {
    public static final int RECEIVED_TEXT = R.color.chat_received_text;
    public static final int SENT_TEXT = R.color.chat_sent_text;
    public static final int TIP_STYLE_TEXT = R.color.chat_tip_style_text;
    public static final int TIP_TEXT = R.color.chat_tip_text;
}
