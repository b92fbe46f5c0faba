/*
 * Styles an Activity's or Window's status bar by choosing one SystemBarCompat strategy when the
 * class loads, based on API level and device manufacturer, and storing it in the static IMPL.
 * Every immersive overload routes through IMPL.setStatusBarColor. Each strategy first runs the
 * base check, which skips a call that repeats the last window, color and lightness, then applies
 * flags and color in its own way. It hands icon darkness to an optional ChangeIconCompat. The
 * static helpers also read the status and navigation bar heights from platform dimension resources
 * and cache them in static fields, using a context fetched once at class load.
 */
package com.renvefen.verify.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvefen.verify.TrusfortAuthManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具类
 * <br>
 * 设置Activity的状态栏属性，包括颜色、图标深浅
 * <pre>
 *   {@link SystemBarUtils#IMPL} :
 *      1.判断状态栏是否支持沉浸式
 *      2.判断状态栏图标是否支持深浅切换
 *      3.状态栏背景颜色设置需要检查哪些设备做默认值设置处理
 *
 *   1.判断状态栏是否支持沉浸式
 *     {@link SystemBarUtils#isStatusBarSupportImmersive()}
 *     {@link SystemBarUtils.SystemBarCompat#isStatusBarSupportImmersive()}
 *   2.运行时改变状态栏颜色、图标深浅
 *     {@link SystemBarUtils#immersive(Activity, int, boolean, boolean)}
 *     {@link SystemBarUtils#immersive(Activity, int, boolean)}
 *     {@link SystemBarUtils#immersive(Activity, boolean, boolean)}
 *     {@link SystemBarUtils.SystemBarCompat#setStatusBarColor(Window, int, boolean, boolean)}
 *   3.获取状态栏高度
 *      {@link SystemBarUtils#getStatusBarHeight()}
 *   4.获取导航栏高度
 *      {@link SystemBarUtils#getNavigationBarHeight()}
 * </pre>
 *
 */
public final class SystemBarUtils {

    /**
     * Only static helpers exist, so the class is never instantiated.
     */
    private SystemBarUtils() {
    }

    /**
     * Same int value as COLOR_INVALID. The no-color immersive overloads pass it to IMPL as the
     * color, where it goes through the same checks as any other int.
     */
    @ColorInt
    public static final int COLOR_DEFAULT = -1;

    /**
     * 状态栏默认的阴影背景
     */
    public static final int COLOR_BLACK_TRANSLUCENT = 0x4C000000;

    /**
     * Used by immersive(Window, boolean, boolean) when the window is null; IMPL then returns false
     * before any color is applied.
     */
    @ColorInt
    public static final int COLOR_INVALID = -1;

    /**
     * Resolved once during class initialization, so the context must already be available when any
     * member of this class is first touched. Every resource and system-service lookup below uses
     * it.
     */
    @NonNull
    private static final Context sContext = TrusfortAuthManager.INSTANCE.getContext();

    /**
     * Package name for getIdentifier lookups, so the platform's own resources are found rather
     * than the app's.
     */
    private static final String ANDROID = "android";

    /**
     * -1 means not yet read. It stays -1, and the lookup is retried on each call, while the
     * dimension resource is absent.
     */
    private static int sStatusBarHeight = -1;
    /**
     * -1 means not yet read. After the first call it holds either a pixel height or 0, so it is
     * never recomputed.
     */
    private static int sNavigationBarHeight = -1;

    /**
     * 默认添加到状态栏上层的颜色，默认为{@link #COLOR_BLACK_TRANSLUCENT}
     */
    public static int sDefaultShadeColor = COLOR_BLACK_TRANSLUCENT;

    /**
     * 根据系统版本及厂商选择的状态栏实现
     */
    public static SystemBarCompat IMPL;

    static {
        // Chooses IMPL once per process. From API 26 this branch has no manufacturer check, so
        // every device gets the standard light-status-bar flag changer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IMPL = new SystemBarCompatLollipop(new ChangeIconCompatImplMarshmallow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 to 25, a device that passes the manufacturer check and whose build string
            // isBadEdition reports as old or unparsable uses the reflective setExtraFlags changer.
            // Other devices get the standard flag changer.
            if (ChangeIconCompatImplXiaomi.isMe() && ChangeIconCompatImplXiaomi.isBadEdition()) {
                IMPL = new SystemBarCompatLollipop(new ChangeIconCompatImplXiaomi());
            } else {
                IMPL = new SystemBarCompatLollipop(new ChangeIconCompatImplMarshmallow());
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 to 22, icons change only through one of the two reflective changers. Other
            // devices get a Lollipop strategy with no changer, which then paints
            // sDefaultShadeColor for transparent light requests.
            if (ChangeIconCompatImplMeizu.isMe()) {
                IMPL = new SystemBarCompatLollipop(new ChangeIconCompatImplMeizu());
            } else if (ChangeIconCompatImplXiaomi.isMe()) {
                IMPL = new SystemBarCompatLollipop(new ChangeIconCompatImplXiaomi());
            } else {
                IMPL = new SystemBarCompatLollipop(null);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 to 20 uses the overlay-view strategy; the setExtraFlags changer additionally
            // requires isAfterMiui6.
            if (ChangeIconCompatImplMeizu.isMe()) {
                IMPL = new SystemBarCompatKitkat(new ChangeIconCompatImplMeizu());
            } else if (ChangeIconCompatImplXiaomi.isMe() && ChangeIconCompatImplXiaomi.isAfterMiui6()) {
                IMPL = new SystemBarCompatKitkat(new ChangeIconCompatImplXiaomi());
            } else {
                IMPL = new SystemBarCompatKitkat(null);
            }
        } else {
            // Below API 19 only the base behaviour runs: it clears fullscreen and never sets a
            // color.
            IMPL = new SystemBarCompatBase();
        }
    }

    /**
     * 导航栏是否显示
     * <p>
     * API 17及以上比较屏幕实际高度与可用高度,
     * 之前的版本根据是否存在菜单键和返回键判断
     * </p>
     *
     * @return true表示导航栏显示
     */
    public static boolean isNavigationBarShow() {
        // Compares only the y axis. Example: a real height of 2340 and a usable height of 2210
        // differ, so a bar is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = ((WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point realSize = new Point();
            Point size = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            // Below API 17, having neither a permanent menu key nor a back key is taken to mean
            // navigation is drawn on screen.
            boolean menu = ViewConfiguration.get(sContext).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !menu && !back;
        }
    }

    /**
     * @return 获取导航高度
     */
    public static int getNavigationBarHeight() {
        // Computed on the first call only; later calls return the cached value.
        if (sNavigationBarHeight < 0) {
            /*先确定当前设备是否显示导航栏*/
            final int id = sContext.getResources().getIdentifier("config_showNavigationBar", "bool", ANDROID);
            // A missing config_showNavigationBar resource (id 0) counts as no bar and caches 0.
            if ((id > 0 ? sContext.getResources().getBoolean(id) : false)) {
                final int resourceId = sContext.getResources().getIdentifier("navigation_bar_height", "dimen", ANDROID);
                if (resourceId > 0) {
                    sNavigationBarHeight = sContext.getResources().getDimensionPixelSize(resourceId);
                } else {
                    sNavigationBarHeight = 0;
                }
            } else {
                sNavigationBarHeight = 0;
            }
        }
        return sNavigationBarHeight;
    }

    /**
     * @return 状态栏的高度, 为负值时未成功获取
     */
    public static int getStatusBarHeight() {
        // The lookup is retried on every call until the dimension resource is found.
        if (sStatusBarHeight < 0) {
            int resourceId = sContext.getResources().getIdentifier("status_bar_height", "dimen", ANDROID);
            if (resourceId > 0) {
                sStatusBarHeight = sContext.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return sStatusBarHeight;
    }

    /*下面的函数用于Activity的窗口*/

    public static void immersive(@Nullable Activity activity) {
        if (null == activity) {
            return;
        }
        // Passes COLOR_DEFAULT with light icons requested. updateIconNow is true, so IMPL's repeat
        // cache never skips this call.
        immersive(activity.getWindow(), COLOR_DEFAULT, true, true);
    }

    /**
     * 状态栏是否支持沉浸式
     *
     * @return true表示支持
     */
    public static boolean isStatusBarSupportImmersive() {
        // Reads the flag set in the IMPL constructor; SystemBarCompatKitkat and
        // SystemBarCompatLollipop both set it to false.
        return IMPL.isStatusBarSupportImmersive();
    }

    /**
     * 设置状态栏颜色并根据{@code color}的深浅修改系统图标
     *
     * @param color         状态栏背景颜色
     * @param updateIconNow true立即刷新状态栏之前的状态
     */
    public static void immersive(@Nullable Activity activity, @ColorInt int color, boolean updateIconNow) {
        if (null == activity) {
            return;
        }
        // Lightness is derived from the color by ColorUtils, so the icon mode follows the
        // background passed in.
        IMPL.setStatusBarColor(activity.getWindow(), color, ColorUtils.colorIsLight(color), updateIconNow);
    }

    /**
     * 根据{@code isLightColor}的类型修改系统图标
     * <p>
     * 需要同时设置颜色时,请使用{@link #immersive(Activity, int, boolean)}
     * </p>
     *
     * @param isLightColor  状态栏背景是否为浅色
     * @param updateIconNow true立即刷新状态栏之前的状态
     */
    public static void immersive(@Nullable Activity activity, boolean isLightColor, boolean updateIconNow) {
        if (null == activity) {
            return;
        }
        // Passes the window's current color, so only the icons change.
        immersive(activity.getWindow(), activity.getWindow().getStatusBarColor(), isLightColor, updateIconNow);
    }

    /**
     * 设置状态栏颜色并根据{@code isLightColor}的类型修改系统图标
     *
     * @param color         状态栏背景颜色
     * @param isLightColor  状态栏背景是否为浅色
     * @param updateIconNow true立即刷新状态栏之前的状态
     */
    public static void immersive(@Nullable Activity activity, @ColorInt int color, boolean isLightColor, boolean updateIconNow) {
        if (null == activity) {
            return;
        }
        IMPL.setStatusBarColor(activity.getWindow(), color, isLightColor, updateIconNow);
    }

    /*下面的函数用于Window*/

    /**
     * 见{@link #immersive(Window, int, boolean, boolean)}
     *
     * @param window 为null时不做处理
     */
    public static void immersive(@Nullable Window window) {
        // A null window is passed through; IMPL's base check returns false for it and changes
        // nothing.
        immersive(window, COLOR_DEFAULT, true, true);
    }



    /**
     * 见{@link #immersive(Activity, int, boolean)}
     *
     * @param window 为null时不做处理
     */
    public static void immersive(@Nullable Window window, @ColorInt int color, boolean updateIconNow) {
        IMPL.setStatusBarColor(window, color, ColorUtils.colorIsLight(color), updateIconNow);
    }

    /**
     * 见{@link #immersive(Activity, boolean, boolean)}
     *
     * @param window 为null时不做处理
     */
    public static void immersive(@Nullable Window window, boolean isLightColor, boolean updateIconNow) {
        // Reads the current status bar color so only icon lightness changes. A null window yields
        // COLOR_INVALID, which IMPL never applies because it stops on a null window.
        immersive(window, null == window ? COLOR_INVALID : window.getStatusBarColor(), isLightColor, updateIconNow);
    }

    /**
     * 见{@link #immersive(Activity, int, boolean, boolean)}
     *
     * @param window 为null时不做处理
     */
    public static void immersive(@Nullable Window window, @ColorInt int color, boolean isLightColor, boolean updateIconNow) {
        IMPL.setStatusBarColor(window, color, isLightColor, updateIconNow);
    }

    /**
     * Strategy held in IMPL. setStatusBarColor returns false when it did nothing (null window or
     * cached repeat) and true after applying.
     */
    public interface SystemBarCompat {

        boolean isStatusBarSupportImmersive();

        boolean setStatusBarColor(Window window, @ColorInt int color, boolean isLightColor, boolean updateIconNow);
    }

    /**
     * 改变状态栏图标类型，主要运行于部分厂商的系统
     */
    public interface ChangeIconCompat {

        /**
         * 状态栏字体、图标随背景颜色的深浅改变
         *
         * @return true表示设置成功
         */
        boolean changeIcon(Window window, boolean isLightColor);

        /**
         * 状态栏字体、图标随背景颜色的深浅改变是否支持
         *
         * @return true表示支持
         */
        boolean isSupportChangeIcon();

    }

    /*通用标准实现*/

    public static class SystemBarCompatBase implements SystemBarCompat {

        /*缓存上次的值，用于判断是否需要再次刷新*/
        public int mColorLast = COLOR_INVALID;
        /**
         * Starts as false. The cached values apply only to the window styled last.
         */
        public boolean mIsLightTitleBarLast;
        /**
         * Weak, so the cache does not keep a finished Activity's window reachable. A cleared
         * reference fails the identity check and forces a reapply.
         */
        private WeakReference<Window> mWindowLast;

        /*是否支持沉浸式*/
        public boolean mIsStatusBarSupportImmersive = false;
        /*是否支持设置图标深浅*/
        public boolean mIsStatusBarSupportChangeIcon = false;
        /*是否在默认颜色时使用{@link #sDefaultShadeColor}*/
        public boolean mStatusBarSetDefaultColor = true;

        /**
         * Null when no icon changer applies; subclasses then skip icon changes, and their
         * constructors leave mStatusBarSetDefaultColor true.
         */
        @Nullable
        public ChangeIconCompat mStatusBarChangeIcon;

        @Override
        public boolean isStatusBarSupportImmersive() {
            return mIsStatusBarSupportImmersive;
        }

        /**
         * 状态栏颜色设置
         * <br>
         * <span style="color: #ff0000">工作流程：</span>
         * 1.调用{@link Window#clearFlags(int) clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)}清除全屏标志
         * 2.支持沉浸式时设置{@link View#SYSTEM_UI_FLAG_LAYOUT_STABLE}及{@link View#SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN}标志
         *
         * @param window        状态栏所在窗口
         * @param color         状态栏背景颜色
         * @param isLightColor  状态栏背景是否为浅色
         * @param updateIconNow true立即刷新状态栏之前的状态
         */
        @Override
        public boolean setStatusBarColor(Window window, @ColorInt int color, boolean isLightColor, boolean updateIconNow) {
            /*判断是否需要重设状态栏*/
            if (null == window) {
                // For a null window, nothing is cached or applied.
                return false;
            }
            // The cache lives in the IMPL instance and only skips a repeat call for the same
            // window with the same color and lightness, unless updateIconNow is true.
            if (!updateIconNow && null != mWindowLast && mWindowLast.get() == window &&
                    mColorLast == color && mIsLightTitleBarLast == isLightColor) {
                /*并且修改后的颜色值未发生变化则无需重新设置*/
                return false;
            }
            /*保存当前的设置值*/
            mColorLast = color;
            // The cache is written before any flags change, and subclasses run after this returns.
            // An identical call that follows is therefore skipped even if a later subclass step
            // had no effect.
            mIsLightTitleBarLast = isLightColor;
            mWindowLast = new WeakReference<>(window);

            /*去除全屏的标识*/
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // ORs the layout flags into the existing system UI visibility bits rather than
            // replacing them, so content is laid out beneath the status bar.
            if (mIsStatusBarSupportImmersive) {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Subclasses treat true as permission to continue with their own steps.
            return true;
        }
    }

    /**
     * Need API level 19.
     */
    public static class SystemBarCompatKitkat extends SystemBarCompatBase {

        /**
         * Tag that marks the overlay view, so later calls find and reuse it instead of adding
         * another view to the decor.
         */
        private static final String STATUS_BAR_VIEW_TAG = "StatusBarViewKK";

        /**
         * mStatusBarSetDefaultColor is the inverse of icon support. Without a working changer, a
         * transparent request with a light background gets sDefaultShadeColor instead.
         */
        public SystemBarCompatKitkat(@Nullable ChangeIconCompat statusBarChangeIcon) {
            this.mStatusBarChangeIcon = statusBarChangeIcon;
            mIsStatusBarSupportImmersive = false;
            mIsStatusBarSupportChangeIcon = null != mStatusBarChangeIcon ?
                    mStatusBarChangeIcon.isSupportChangeIcon() : false;
            /*当状态栏图标不支持修改时,修改状态栏背景则默认设置为{@link #sDefaultShadeColor}*/
            mStatusBarSetDefaultColor = !mIsStatusBarSupportChangeIcon;
        }

        /**
         * 状态栏颜色设置
         * <br>
         * <span style="color: #ff0000">工作流程：</span>
         * 1.添加{@link WindowManager.LayoutParams#FLAG_TRANSLUCENT_STATUS}标志
         * 2.查找/添加一个View来控制状态栏的背景颜色
         * 3.设置状态栏背景颜色
         * 4.支持图标变换时，变换图标
         *
         * @param window        状态栏所在窗口
         * @param color         状态栏背景颜色，为0且背景为浅色时可能使用{@link #sDefaultShadeColor}
         * @param isLightColor  状态栏背景是否为浅色
         * @param updateIconNow true立即刷新状态栏之前的状态
         */
        @Override
        public boolean setStatusBarColor(Window window, @ColorInt int color, boolean isLightColor, boolean updateIconNow) {
            /*判断是否需要重设状态栏, 继承{@link SystemBarCompatBase}*/
            if (!super.setStatusBarColor(window, color, isLightColor, updateIconNow)) {
                // Stops when the base found a null window or a cached repeat.
                return false;
            }

            // The translucent flag lets content draw beneath the status bar, where the overlay
            // view is placed.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Example: color 0 with a dark background keeps the bare translucent bar; no view is
            // added and no icon change runs.
            if (0 == color && !isLightColor) {
                /*透明且非浅色背景时不设置状态栏的颜色*/
                return true;
            }
            // The decor view is cast to ViewGroup so it can be searched by tag and given a child.
            ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
            View systemBarView = decorViewGroup.findViewWithTag(STATUS_BAR_VIEW_TAG);
            if (null == systemBarView) {
                /*添加一个占位状态栏区域的View*/
                systemBarView = new View(window.getContext());
                systemBarView.setTag(STATUS_BAR_VIEW_TAG);
                // Height comes from the cached status bar dimension lookup.
                int statusBarHeight = getStatusBarHeight();
                /*仅仅占顶部的状态栏位置*/
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                params.gravity = Gravity.TOP;
                decorViewGroup.addView(systemBarView, params);
            }
            // Example: color 0, a light background and no working changer paint the overlay with
            // sDefaultShadeColor. With a working changer the overlay gets 0, which is fully
            // transparent, and the changer darkens the icons instead.
            if (0 == color && isLightColor && mStatusBarSetDefaultColor) {
                systemBarView.setBackgroundColor(SystemBarUtils.sDefaultShadeColor);
            } else {
                systemBarView.setBackgroundColor(color);
            }
            if (null != mStatusBarChangeIcon) {
                // The changer's result is ignored; this method returns true either way.
                mStatusBarChangeIcon.changeIcon(window, isLightColor);
            }
            return true;
        }
    }

    /**
     * Need API level 21.
     * 支持状态栏图标更换及背景颜色的变化
     */
    public static class SystemBarCompatLollipop extends SystemBarCompatBase {

        /**
         * Uses the same capability rules as the KitKat strategy: shade fallback only when no
         * working icon changer exists.
         */
        public SystemBarCompatLollipop(@Nullable ChangeIconCompat statusBarChangeIcon) {
            this.mStatusBarChangeIcon = statusBarChangeIcon;
            mIsStatusBarSupportImmersive = false;
            mIsStatusBarSupportChangeIcon = null != mStatusBarChangeIcon ?
                    mStatusBarChangeIcon.isSupportChangeIcon() : false;
            mStatusBarSetDefaultColor = !mIsStatusBarSupportChangeIcon;
        }

        /**
         * 状态栏颜色设置
         * <br>
         * <span style="color: #ff0000">工作流程：</span>
         * 1.调用{@link Window#clearFlags(int) clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)}去除状态栏半透明标志
         * 2.调用{@link Window#addFlags(int) addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)}添加改变状态栏背景标志
         * 3.调用{@link Window#setStatusBarColor(int)}设置状态栏颜色
         * 4.调用{@link ChangeIconCompat#changeIcon(Window, boolean)}设置状态栏深浅图标
         *
         * @param window        状态栏所在窗口
         * @param color         状态栏背景颜色，为0且背景为浅色时可能使用{@link #sDefaultShadeColor}
         * @param isLightColor  状态栏背景是否为浅色
         * @param updateIconNow true立即刷新状态栏之前的状态
         */
        @TargetApi(21)
        @Override
        public boolean setStatusBarColor(Window window, @ColorInt int color, boolean isLightColor, boolean updateIconNow) {
            // Stops when the base found a null window or a cached repeat.
            if (!super.setStatusBarColor(window, color, isLightColor, updateIconNow)) {
                return false;
            }
            /*设置标志清除FLAG_TRANSLUCENT_STATUS并添加FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS*/
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Window.setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // set and FLAG_TRANSLUCENT_STATUS cleared, hence both flag calls before it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            /*设置状态栏的颜色*/
            if (0 == color && isLightColor && mStatusBarSetDefaultColor) {
                // The shade replaces a transparent color only when the background is light and no
                // icon changer works.
                window.setStatusBarColor(SystemBarUtils.sDefaultShadeColor);
            } else {
                window.setStatusBarColor(color);
            }
            /*改变图标的设置*/
            if (null != mStatusBarChangeIcon) {
                // The changer's boolean result is not checked; this method still returns true.
                mStatusBarChangeIcon.changeIcon(window, isLightColor);
            }
            return true;
        }
    }

    /**
     * 用于处理Marshmallow的图标变换兼容
     * <br>
     * Need API level {@link Build.VERSION_CODES#M}.
     */
    public static class ChangeIconCompatImplMarshmallow implements ChangeIconCompat {

        /**
         * 状态栏字体、图标随背景颜色的深浅改变
         *
         * @param isLightColor isLightColor为true设置颜色，反之清除历史改变的颜色
         * @return true
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public boolean changeIcon(Window window, boolean isLightColor) {
            // Sets or clears only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and keeps the other visibility
            // bits. The flag makes the system draw dark status bar icons.
            window.getDecorView().setSystemUiVisibility(isLightColor ?
                    window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR :
                    window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        }

        /**
         * 状态栏字体、图标随背景颜色的深浅改变是否支持
         *
         * @return true
         */
        @Override
        public boolean isSupportChangeIcon() {
            // Always supported, since this changer is installed only on API 23 and above.
            return true;
        }
    }

    /**
     * 小米平台状态栏图标深浅切换的支持，通过MIUI私有API实现
     */
    public static class ChangeIconCompatImplXiaomi implements ChangeIconCompat {

        /**
         * Major-version thresholds, compared against the number after the leading V in
         * Build.VERSION.INCREMENTAL.
         */
        public static final int MIUI_6 = 6;
        public static final int MIUI_9 = 9;

        /**
         * MiuiWindowManager.LayoutParams.EXTRA_FLAG_STATUS_BAR_DARK_MODE
         */
        public Field mDarkFlag;
        /**
         * Looked up on the first changeIcon call and reused for every later call.
         */
        public Method mExtraFlagField;
        public Class<?> mLayoutParams;
        public boolean mIsStatusBarSupportChangeIcon = false;

        public ChangeIconCompatImplXiaomi() {
            try {
                // The vendor LayoutParams class and its dark-mode field are both resolved by
                // reflection. Any failure leaves them null, so support stays false.
                mLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                mDarkFlag = mLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            } catch (Exception ignored) {
            }
            mIsStatusBarSupportChangeIcon = (null != mLayoutParams && null != mDarkFlag);
            if (mIsStatusBarSupportChangeIcon) {
                // Support is true only when both reflective lookups succeeded, so the field is
                // known to be non-null here.
                mDarkFlag.setAccessible(true);
            }
        }

        /**
         * @return 版本号以V开头且主版本不低于6时返回true, 否者返回false
         */
        public static boolean isAfterMiui6() {
            String incremental = Build.VERSION.INCREMENTAL;
            String[] version = incremental.split("\\.");
            if (version.length > 3 && version[0].contains("V")) {
                try {
                    return Integer.valueOf(version[0].substring(1)) >= MIUI_6;
                } catch (Exception ignored) {
                }
            }
            return false;
        }

        /**
         * 三段式版本号低于7.7.13, 或以V开头的版本号主版本低于9
         * <br>
         * 需要使用MIUI私有API修改状态栏图标
         *
         * @return true 表示属于上述中的一种或版本号无法识别
         */
        public static boolean isBadEdition() {
            String incremental = Build.VERSION.INCREMENTAL;
            String[] version = incremental.split("\\.");
            try {
                if (version.length == 3 && !version[0].contains("V")) {
                    int major = Integer.valueOf(version[0]);
                    int minor = Integer.valueOf(version[1]);
                    int patch = Integer.valueOf(version[2]);
                    if (major > 7 || minor > 7 || patch >= 13) {
                        return false;
                    }
                } else if (version.length > 3 && version[0].contains("V")) {
                    if (Integer.valueOf(version[0].substring(1)) >= MIUI_9) {
                        return false;
                    }
                }
            } catch (Exception ignored) {
                return true;
            }
            return true;
        }

        /**
         * OS采用Xiaomi品牌
         */
        public static boolean isMe() {
            // Case-insensitive comparison with Build.MANUFACTURER.
            return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }

        /**
         * 通过setExtraFlags改变状态栏图标深浅
         *
         * @param isLightColor isLightColor为true设置颜色，反之清除历史改变的颜色
         * @return true成功, 否者失败
         */
        @SuppressWarnings("unchecked")
        @Override
        public boolean changeIcon(Window window, boolean isLightColor) {
            boolean result = false;
            int darkModeFlag;
            try {
                // The flag is a static int on the vendor class. When the field is null, the call
                // throws inside the try and the method returns false.
                darkModeFlag = mDarkFlag.getInt(mLayoutParams);
                if (null == mExtraFlagField) {
                    // Resolved from the window's runtime class on first use, then cached for later
                    // windows.
                    mExtraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
                }
                // The second argument is the mask, so only the dark-mode bit changes: it is set
                // for a light background and cleared otherwise.
                mExtraFlagField.invoke(window, isLightColor ? darkModeFlag : 0, darkModeFlag);
                result = true;
            } catch (Exception ignored) {
            }
            return result;
        }

        /**
         * 是否支持小米状态栏图标深浅的切换
         *
         * @return 是否支持切换状态栏图标
         */
        @Override
        public boolean isSupportChangeIcon() {
            return mIsStatusBarSupportChangeIcon;
        }
    }

    /**
     * 魅族平台状态栏图标深浅切换的支持，通过Flyme私有字段实现
     */
    public static class ChangeIconCompatImplMeizu implements ChangeIconCompat {

        public Field mDarkFlag;
        public Field mMeizuFlags;

        public boolean mIsStatusBarSupportChangeIcon = false;

        public ChangeIconCompatImplMeizu() {
            try {
                // Looks up a constant and an instance field on the platform LayoutParams by name;
                // if either is absent, support stays false.
                mDarkFlag = WindowManager.LayoutParams.class.getField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                mMeizuFlags = WindowManager.LayoutParams.class.getField("meizuFlags");
            } catch (Exception ignored) {
            }
            mIsStatusBarSupportChangeIcon = (null != mDarkFlag && null != mMeizuFlags);
            if (mIsStatusBarSupportChangeIcon) {
                mDarkFlag.setAccessible(true);
                mMeizuFlags.setAccessible(true);
            }
        }

        /**
         * OS采用Meizu品牌
         */
        public static boolean isMe() {
            return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
        }

        /**
         * 状态栏图标更改
         *
         * @param isLightColor isLightColor为true设置颜色，反之清除历史改变的颜色
         * @return true成功, 否者失败
         */
        @Override
        public boolean changeIcon(Window window, boolean isLightColor) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            try {
                // A static field, so null is passed as the instance.
                int temp = mDarkFlag.getInt(null);
                int value = mMeizuFlags.getInt(winParams);
                if (isLightColor) {
                    // Example: a value of 0 with flag bit F becomes F for a light background;
                    // clearing removes only F and keeps any other bits.
                    value |= temp;
                } else {
                    value &= ~temp;
                }
                mMeizuFlags.set(winParams, value);
                // setAttributes is required for the window to apply the modified LayoutParams.
                window.setAttributes(winParams);
                return true;
            } catch (Exception ignored) {
            }
            // Reached when reflection failed, including when the fields were never found.
            return false;
        }

        /**
         * 是否支持魅族状态栏图标深浅的切换
         *
         * @return 是否支持切换状态栏图标
         */
        @Override
        public boolean isSupportChangeIcon() {
            return mIsStatusBarSupportChangeIcon;
        }
    }
}
