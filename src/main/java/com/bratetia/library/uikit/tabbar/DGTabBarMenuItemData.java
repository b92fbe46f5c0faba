/*
 * Holds one tab bar item's settings: title, icon and colour settings, tip dot and tip text,
 * action, position and checked state. Apart from two derived checks, its methods are plain field
 * getters and setters. It implements Parcelable so it can travel through a Parcel. isActionHold
 * and isOriginalMode treat a null or empty string as their default case. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order and with the same types.
 */
package com.bratetia.library.uikit.tabbar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 底部菜单配置项
 */
public class DGTabBarMenuItemData implements Parcelable {

    /**
     * 默认颜色
     */
    public static final int DEFAULT_COLOR_NORMAL = 0xFF888888;

    /**
     * 默认颜色
     */
    public static final int DEFAULT_COLOR_SELECTED = 0xFF000000;

    /**
     * 渲染模式: 原图展示
     */
    public static final String MODE_ORIGINAL = "original";

    /**
     * An annotation type used only to group the action strings. Its members are implicitly public
     * static final constants. It has no retention or target settings, so it is not applied to
     * anything here.
     */
    public @interface Action {
        /**
         * 跳转动作: 无跳转，停留在当前页面
         */
        String HOLD = "hold";
        /**
         * 跳转动作: 模态跳转
         */
        String PRESENT = "present";
        /**
         * 跳转动作: push跳转
         */
        String PUSH = "push";
    }

    /**
     * 动画地址
     */
    private String animationFromUrl;
    /**
     * 菜单名称
     */
    private String title;
    /**
     * 图标
     */
    private String icon;
    /**
     * 选中图标
     */
    private String selectedIcon;
    /**
     * 菜单图标的渲染模式
     */
    private String renderingMode = MODE_ORIGINAL;
    /**
     * 底部菜单标记
     */
    private String tag;
    /**
     * 图标宽度
     */
    private float iconWidth;
    /**
     * 图标高度
     */
    private float iconHeight;
    /**
     * 图标颜色
     */
    private int iconColor = DEFAULT_COLOR_NORMAL;
    /**
     * 图标选中颜色
     */
    private int iconSelectedColor = DEFAULT_COLOR_SELECTED;
    /**
     * 分割线偏移量
     */
    private float topLineOffset = Float.MIN_VALUE;
    /**
     * 文字颜色
     */
    private int titleColor = DEFAULT_COLOR_NORMAL;
    /**
     * 文字选中颜色
     */
    private int titleSelectedColor = DEFAULT_COLOR_SELECTED;
    /**
     * 图标文字间距
     */
    private float titleSpacing = Integer.MIN_VALUE;
    /**
     * 动作事件
     */
    private String action;
    /**
     * 记录菜单在底部栏的位置，用于其他操作
     */
    private int itemPosition;
    /**
     * 是否选中
     */
    private boolean isChecked;
    /**
     * 提示圆点颜色
     */
    private int tipDotColor;
    /**
     * 是否显示提示圆点
     */
    private boolean showTipDot;
    /**
     * 提示圆点文案
     */
    private String tipText;
    /**
     * 提示圆点文案颜色
     */
    private int tipTextColor;
    /**
     * 提示圆点背景色
     */
    private int tipTextBGColor;
    /**
     * 是否显示提示圆点文案
     */
    private boolean showTipText;


    public String getAction() {
        return action;
    }

    public String getAnimationFromUrl() {
        return animationFromUrl;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public float getIconHeight() {
        return iconHeight;
    }

    public int getIconSelectedColor() {
        return iconSelectedColor;
    }

    public float getIconWidth() {
        return iconWidth;
    }

    /**
     * Set by DGTabBarMenuBuilder to the item's index in the builder's list when it is added or
     * inserted.
     */
    public int getItemPosition() {
        return itemPosition;
    }

    public String getRenderingMode() {
        return renderingMode;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public String getTag() {
        return tag;
    }

    public int getTipDotColor() {
        return tipDotColor;
    }

    public String getTipText() {
        return tipText;
    }

    public int getTipTextBGColor() {
        return tipTextBGColor;
    }

    public int getTipTextColor() {
        return tipTextColor;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleSelectedColor() {
        return titleSelectedColor;
    }

    /**
     * The unset default is Integer.MIN_VALUE widened to float, -2147483648f, so any real spacing
     * differs from it.
     */
    public float getTitleSpacing() {
        return titleSpacing;
    }

    /**
     * The unset default is Float.MIN_VALUE, the smallest positive float, not a negative one. A
     * check for "unset" must compare against that exact constant.
     */
    public float getTopLineOffset() {
        return topLineOffset;
    }

    /**
     * Null, "" and "hold" count as hold. Any other string counts as not hold, including one
     * outside the Action constants. "present" gives false.
     */
    public boolean isActionHold() {
        return TextUtils.isEmpty(action) || TextUtils.equals(Action.HOLD, action);
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Null or empty counts as original mode as well, so setRenderingMode(null) still reports
     * original.
     */
    public boolean isOriginalMode() {
        return TextUtils.isEmpty(renderingMode) || TextUtils.equals(MODE_ORIGINAL, renderingMode);
    }

    public boolean isShowTipDot() {
        return showTipDot;
    }

    public boolean isShowTipText() {
        return showTipText;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAnimationFromUrl(String animationFromUrl) {
        this.animationFromUrl = animationFromUrl;
    }

    /**
     * Only stores the flag. Nothing in this class redraws or notifies anyone.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconHeight(float iconHeight) {
        this.iconHeight = iconHeight;
    }

    public void setIconSelectedColor(int iconSelectedColor) {
        this.iconSelectedColor = iconSelectedColor;
    }

    public void setIconWidth(float iconWidth) {
        this.iconWidth = iconWidth;
    }

    /**
     * Any later insert through DGTabBarMenuBuilder.addItem(int, item) overwrites this value.
     */
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setRenderingMode(String renderingMode) {
        this.renderingMode = renderingMode;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setShowTipDot(boolean showTipDot) {
        this.showTipDot = showTipDot;
    }

    public void setShowTipText(boolean showTipText) {
        this.showTipText = showTipText;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTipDotColor(int tipDotColor) {
        this.tipDotColor = tipDotColor;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setTipTextBGColor(int tipTextBGColor) {
        this.tipTextBGColor = tipTextBGColor;
    }

    public void setTipTextColor(int tipTextColor) {
        this.tipTextColor = tipTextColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSelectedColor(int titleSelectedColor) {
        this.titleSelectedColor = titleSelectedColor;
    }

    public void setTitleSpacing(float titleSpacing) {
        this.titleSpacing = titleSpacing;
    }

    public void setTopLineOffset(float topLineOffset) {
        this.topLineOffset = topLineOffset;
    }

    /**
     * Leaves the field defaults in place: normal and selected colours from the DEFAULT_COLOR
     * constants, original rendering mode, and null, zero or false for the rest.
     */
    public DGTabBarMenuItemData() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor. Parcel strings
        // round-trip null as null.
        dest.writeString(animationFromUrl);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(selectedIcon);
        dest.writeString(renderingMode);
        dest.writeString(tag);
        dest.writeFloat(iconWidth);
        dest.writeFloat(iconHeight);
        dest.writeInt(iconColor);
        dest.writeInt(iconSelectedColor);
        dest.writeFloat(topLineOffset);
        dest.writeInt(titleColor);
        dest.writeInt(titleSelectedColor);
        dest.writeFloat(titleSpacing);
        dest.writeString(action);
        dest.writeInt(itemPosition);
        // Booleans are written as one byte, 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeInt(tipDotColor);
        dest.writeByte((byte) (showTipDot ? 1 : 0));
        dest.writeString(tipText);
        dest.writeInt(tipTextColor);
        dest.writeInt(tipTextBGColor);
        dest.writeByte((byte) (showTipText ? 1 : 0));
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * only one side shifts every later value.
     */
    public DGTabBarMenuItemData(Parcel in) {
        animationFromUrl = in.readString();
        title = in.readString();
        icon = in.readString();
        selectedIcon = in.readString();
        renderingMode = in.readString();
        tag = in.readString();
        iconWidth = in.readFloat();
        iconHeight = in.readFloat();
        iconColor = in.readInt();
        iconSelectedColor = in.readInt();
        topLineOffset = in.readFloat();
        titleColor = in.readInt();
        titleSelectedColor = in.readInt();
        titleSpacing = in.readFloat();
        action = in.readString();
        itemPosition = in.readInt();
        isChecked = in.readByte() != 0;
        tipDotColor = in.readInt();
        showTipDot = in.readByte() != 0;
        tipText = in.readString();
        tipTextColor = in.readInt();
        tipTextBGColor = in.readInt();
        showTipText = in.readByte() != 0;
    }

    /**
     * The Parcelable mechanism looks up this static field, which must be named CREATOR, to rebuild
     * instances.
     */
    public static final Creator<DGTabBarMenuItemData> CREATOR = new Creator<DGTabBarMenuItemData>() {
        @Override
        public DGTabBarMenuItemData createFromParcel(Parcel in) {
            return new DGTabBarMenuItemData(in);
        }

        @Override
        public DGTabBarMenuItemData[] newArray(int size) {
            // Returns an array of nulls for the caller to fill.
            return new DGTabBarMenuItemData[size];
        }
    };


}
