/*
 * Holds drawable ids for the inner message labels in pairs, an icon and a background for each of
 * the special, express and urgent kinds.
 */
package app.module.core.resource;

import app.R;

/**
 * Drawables of the inner message labels: the icon before the label text and the label background.
 */
public final class IconIds {
    /**
     * Each kind's icon and background are meant to be used together.
     */
    public static final int specialMentionIcon = R.drawable.inner_msg_label_special_icon;
    public static final int specialMentionBg = R.drawable.inner_msg_label_special_bg;
    public static final int expressIcon = R.drawable.inner_msg_label_express_icon;
    public static final int expressBg = R.drawable.inner_msg_label_express_bg;
    public static final int urgentIcon = R.drawable.inner_msg_label_urgent_icon;
    public static final int urgentBg = R.drawable.inner_msg_label_urgent_bg;
}
