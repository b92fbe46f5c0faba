/*
 * Gathers the web container's layout view ids as int constants, so other code can refer to them by
 * name; it has only static fields and cannot be instantiated.
 */
package app.res;

import com.bratetia.yst.R;

/**
 * View ids of the web container's layouts.
 */
public final class WebConstants {
    public static final int parentLayoutId = R.id.bridge_web_parent_layout;
    public static final int contentLayout = R.id.bridge_content_layout;
    public static final int navigationBar = R.id.bridge_navigation_bar;
    public static final int tabBar = R.id.bridge_tab_bar;
    public static final int viewPager = R.id.bridge_view_pager;
    /**
     * Holds the same id as contentLayout, so either name finds the same view.
     */
    public static final int CONTENT_LAYOUT_ID = R.id.bridge_content_layout;
    public static final int CONTENT_STUB_ID = R.id.bridge_content_stub;

    private WebConstants() {
    }
}
