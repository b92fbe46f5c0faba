/*
 * Contracts for a tab menu set up from a DGTabBarMenuBuilder and for its item views, which are
 * initialized from item data and can be checked.
 */
package com.bratetia.library.uikit.tabbar;

public interface IDGTabMenuView {

    /**
     * 初始化
     */
    void initialize(DGTabBarMenuBuilder mBuilder);

    /**
     * 菜单项视图
     */
    interface ItemView {

        DGTabBarMenuItemData getItemData();

        /**
         * 初始化
         */
        void initialize(DGTabBarMenuItemData itemData);

        /**
         * 设置是否可选
         */
        void setCheckable(boolean checkable);

        /**
         * 设置被选择选项
         */
        void setChecked(boolean checked);

        void setEnabled(boolean enabled);
    }
}
