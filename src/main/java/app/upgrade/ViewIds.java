/*
 * Exposes the upgrade dialog's view ids as constants: icon, title, content text, and the confirm
 * and cancel buttons.
 */
package app.upgrade;

import app.R;

/**
 * View ids of the upgrade dialog layout.
 */
public final class ViewIds {
    public static final int icon = R.id.upgrade_icon;
    public static final int title = R.id.upgrade_title;
    public static final int content = R.id.upgrade_content;
    public static final int confirm = R.id.upgrade_confirm;
    public static final int cancel = R.id.upgrade_cancel;
}
