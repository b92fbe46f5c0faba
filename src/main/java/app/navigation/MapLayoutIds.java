package app.navigation;

/**
 * 布局资源 ID 常量
 */
public final class MapLayoutIds {
    /**
     * Layout inflated by MapPageBinding; it must contain every view ID that bind looks up.
     */
    public static final int mapLayout = R.layout.activity_travel_route_map;
}
