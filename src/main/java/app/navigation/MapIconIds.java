package app.navigation;

/**
 * 图片资源 ID 常量
 */
public final class MapIconIds {
    /**
     * Launcher icon resource, referenced through this constant instead of R.
     */
    public static final int mapIcon = R.mipmap.ic_launcher_dg;
}
