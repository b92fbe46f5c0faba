/*
 * Holds the layout resource IDs that the view bindings' inflate methods load.
 */
package app.res;

public final class LayoutIds {
    public static final int tabBarLayout = 0x7f0b001d;
    public static final int navBarLayout = 0x7f0b001e;
}
