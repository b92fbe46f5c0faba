/*
 * Holds two string resource ids, a title and a cancel label.
 */
package app.navigation;

/**
 * 字符串资源 ID 常量
 */
public final class MapStringIds {
    public static final int titleText = R.string.map_choose_map_app_text;
    public static final int cancelText = R.string.cancel_text;
}
