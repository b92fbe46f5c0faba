/*
 * Constants that alias the app's R.id values, so share panel code finds its views through this one
 * class. Each field holds exactly the resource id it names, with no mapping of its own.
 */
package com.app.common.share;

import com.bratetia.yst.R;

/**
 * View ids of the share panel layouts (R.id of the app; bottom_sheet is the bottom sheet dialog's own).
 */
public final class ShareIds {
    public static final int bottom_sheet = R.id.design_bottom_sheet;
    public static final int share_panel_container = R.id.share_panel_container;
    public static final int share_cancel = R.id.share_cancel;
    public static final int share_item_icon = R.id.share_item_icon;
    public static final int share_item_text = R.id.share_item_text;
    public static final int shareRecyclerId = R.id.share_recycler;
    public static final int customRecyclerId = R.id.share_custom_recycler;
    public static final int dividerId = R.id.share_divider;
}
