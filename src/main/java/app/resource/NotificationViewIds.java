/*
 * Exposes the notification card's msg_ view ids as constants, for code that fills its container,
 * label, image, title and subtitle.
 */
package app.resource;

import app.R;

/**
 * View ids of the in-app notification float (the same card as the inner message float).
 */
public final class NotificationViewIds {
    public static final int container = R.id.msg_container;
    public static final int label = R.id.msg_label;
    public static final int image = R.id.msg_image;
    public static final int title = R.id.msg_title;
    public static final int subtitle = R.id.msg_sub_title;
}
