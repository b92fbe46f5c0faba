/*
 * Integer view ID constants that LottieLayoutBinding.bind looks up.
 */
package app.res2;

/**
 * 视图ID常量
 */
public final class ViewIds {
    public static final int contentLayoutId = 2131231077;
    public static final int lottieViewId = 2131231017;
    public static final int messageTextId = 2131231825;
}
