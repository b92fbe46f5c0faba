/*
 * Layout resource ID that LottieLayoutBinding.inflate inflates.
 */
package app.res2;

/**
 * 布局ID常量
 */
public final class LayoutIds {
    public static final int layoutId = 2131427467;
}
