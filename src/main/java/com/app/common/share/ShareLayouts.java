/*
 * Constant aliases of the app's R.layout ids, so share panel code can inflate its layouts through
 * this class.
 */
package com.app.common.share;

import com.bratetia.yst.R;

/**
 * Layouts of the share panel (R.layout of the app).
 */
public final class ShareLayouts {
    public static final int share_panel_dialog = R.layout.share_panel_dialog;
    public static final int sharePanel = R.layout.share_panel;
    public static final int share_item = R.layout.share_item;
}
