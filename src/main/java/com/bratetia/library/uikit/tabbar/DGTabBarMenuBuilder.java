/*
 * Collects the tab bar's look and contents, then creates the view. The look covers the background,
 * the top divider line and the bar height. The contents are an ordered list of item data, capped
 * at a maximum count that defaults to 5. build creates a DGTabBarMenuView and passes this builder
 * to its initialize method. Adding items stamps each one with its index in the list through
 * setItemPosition. Some setters return the builder for chaining, while the colour and
 * background-image setters return void.
 */
package com.bratetia.library.uikit.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;

import java.util.ArrayList;

public class DGTabBarMenuBuilder {

    /**
     * The default cap on the number of items when no count is given.
     */
    private static final int MENU_VIEW_MAX_COUNT = 5;

    /**
     * The list order is the bar order. Each item's position is meant to match its index here.
     */
    private final ArrayList<DGTabBarMenuItemData> mTempMenuItemList = new ArrayList<>();

    private final int mMenuViewMaxCount;

    ///////////////////////////////////////////////////////////////////////////
    // 底部菜单背景配置
    ///////////////////////////////////////////////////////////////////////////
    private Drawable mMenuViewBackgroundDrawable;
    private String mMenuViewBackgroundImage;
    private int mMenuViewBackgroundColor;
    ///////////////////////////////////////////////////////////////////////////
    // 顶部分割线样式配置
    ///////////////////////////////////////////////////////////////////////////
    private int mTopLineColor = Color.TRANSPARENT;
    /**
     * The default is the LayoutParams.WRAP_CONTENT constant rather than a pixel value.
     */
    private int mTopLineHeight = LayoutParams.WRAP_CONTENT;
    private Drawable mTopLineDrawable;
    private String mTopLineImage;
    ///////////////////////////////////////////////////////////////////////////
    // 底部菜单高度配置
    ///////////////////////////////////////////////////////////////////////////
    private int mMenuViewHeight;

    public DGTabBarMenuBuilder() {
        this(MENU_VIEW_MAX_COUNT);
    }

    /**
     * The count is not checked. A value of 0 or less makes both addItem overloads return without
     * adding anything, because size() >= max is already true.
     */
    public DGTabBarMenuBuilder(int maxCount) {
        mMenuViewMaxCount = maxCount;
    }

    public DGTabBarMenuBuilder setTopLineHeight(int topLineHeight) {
        mTopLineHeight = topLineHeight;
        return this;
    }

    public DGTabBarMenuBuilder setMenuViewHeight(int menuViewHeight) {
        mMenuViewHeight = menuViewHeight;
        return this;
    }

    public DGTabBarMenuBuilder setTopLineImage(String topLineImage) {
        mTopLineImage = topLineImage;
        return this;
    }

    public DGTabBarMenuBuilder setTopLineDrawable(Drawable topLineDrawable) {
        mTopLineDrawable = topLineDrawable;
        return this;
    }

    public DGTabBarMenuBuilder setMenuViewBackgroundDrawable(Drawable menuViewBackgroundDrawable) {
        mMenuViewBackgroundDrawable = menuViewBackgroundDrawable;
        return this;
    }

    public int getMenuViewBackgroundColor() {
        return mMenuViewBackgroundColor;
    }

    public Drawable getMenuViewBackgroundDrawable() {
        return mMenuViewBackgroundDrawable;
    }

    public String getMenuViewBackgroundImage() {
        return mMenuViewBackgroundImage;
    }

    public int getMenuViewHeight() {
        return mMenuViewHeight;
    }

    public int getMenuViewMaxCount() {
        return mMenuViewMaxCount;
    }

    /**
     * Returns the live list, not a copy. Adding through it skips the cap and the position stamping
     * done by addItem.
     */
    public ArrayList<DGTabBarMenuItemData> getTempMenuItemList() {
        return mTempMenuItemList;
    }

    public int getTopLineColor() {
        return mTopLineColor;
    }

    public Drawable getTopLineDrawable() {
        return mTopLineDrawable;
    }

    public int getTopLineHeight() {
        return mTopLineHeight;
    }

    public String getTopLineImage() {
        return mTopLineImage;
    }

    public void setMenuViewBackgroundImage(String imageName) {
        mMenuViewBackgroundImage = imageName;
    }

    public void setMenuViewBackgroundColor(int color) {
        mMenuViewBackgroundColor = color;
    }

    public void setTopLineColor(int color) {
        mTopLineColor = color;
    }

    /**
     * 添加一个或多个菜单
     *
     * @param items 按照顺序添加
     * @return 菜单
     */
    public DGTabBarMenuBuilder addItem(DGTabBarMenuItemData... items) {
        // A null varargs array, or a list that is already full, leaves the builder unchanged. A
        // null element inside the array throws a NullPointerException at setItemPosition.
        if (items == null || mTempMenuItemList.size() >= mMenuViewMaxCount) {
            return this;
        }

        for (DGTabBarMenuItemData item : items) {
            // The position is set before the add, so it equals the index the item lands at. With 3
            // items present, the next item gets 3.
            item.setItemPosition(mTempMenuItemList.size());
            mTempMenuItemList.add(item);
            // 空间已满
            if (mTempMenuItemList.size() == mMenuViewMaxCount) {
                // Items past the cap are silently dropped. With a cap of 5, 4 items present and 3
                // passed in, only the first is added.
                return this;
            }
        }

        return this;
    }

    /**
     * 移除
     *
     * @param item 某项菜单对象
     */
    public boolean remove(DGTabBarMenuItemData item) {
        // ArrayList.remove(Object) uses equals, and DGTabBarMenuItemData does not override it, so
        // only that same instance is removed.
        return mTempMenuItemList.remove(item);
    }

    /**
     * 移除
     *
     * @param index 菜单所在位置
     */
    public DGTabBarMenuItemData remove(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < 0 || index >= mTempMenuItemList.size()) {
            return null;
        }

        return mTempMenuItemList.remove(index);
    }

    /**
     * 移除所有菜单
     */
    public void removeAll() {
        mTempMenuItemList.clear();
    }

    /**
     * 添加菜单
     *
     * @param index 菜单所在位置
     * @param item  菜单对象
     */
    public DGTabBarMenuBuilder addItem(int index, DGTabBarMenuItemData item) {
        // A full list ignores the call, and the item is not added.
        if (mTempMenuItemList.size() >= mMenuViewMaxCount) {
            return this;
        }
        // ArrayList throws IndexOutOfBoundsException unless 0 <= index <= size.
        mTempMenuItemList.add(index, item);
        // The insert shifts later items right, so every position is renumbered to match its new
        // index.
        for (int i = 0, size = mTempMenuItemList.size(); i < size; i++) {
            mTempMenuItemList.get(i).setItemPosition(i);
        }
        return this;
    }

    /**
     * 按序获取指定菜单
     *
     * @param index 菜单序列, 从0开始
     * @return 菜单
     */
    public DGTabBarMenuItemData getItem(int index) {
        // Unlike remove(int), there is no range check here, so a bad index throws.
        return mTempMenuItemList.get(index);
    }

    /**
     * 获取菜单数量
     *
     * @return 数量
     */
    public int size() {
        return mTempMenuItemList.size();
    }

    /**
     * 生成tabBarMenu
     *
     * @param context 上下文
     * @return MenuView
     */
    public DGTabBarMenuView build(Context context) {
        DGTabBarMenuView menuView = new DGTabBarMenuView(context);
        // Each call builds a new view from the builder's state at the time of the call.
        menuView.initialize(this);
        return menuView;
    }

}
