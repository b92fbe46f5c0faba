/*
 * Collects the map page's view ids from the navigation module's R, so binding code can find the
 * back and more buttons, the map, its navigation bar and the title, address and info views through
 * these names.
 */
package app.client.module.navigation;

import app.navigation.R;

/**
 * 视图 ID 常量
 */
public final class MapViewIds {
    /**
     * View IDs of the map page layout that MapPageBinding looks up.
     */
    public static final int backButton = R.id.map_back_button;
    public static final int moreButton = R.id.map_more_button;
    public static final int container = R.id.map_info_container;
    public static final int mapView = R.id.map_view;
    public static final int navigationBar = R.id.map_navigation_bar;
    public static final int titleView = R.id.map_title_view;
    public static final int addressView = R.id.map_address_view;
}
