/*
 * Holds toolbar menu configuration for a web page as two lists of MenuEntity, custom and default,
 * each entry carrying icon, title, tag and a visibility flag.
 */
package com.bratetia.module.share.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 网页工具栏菜单配置参数
 */
@Keep
public class BridgeToolBarMenuParam {

    /**
     * 自定义菜单
     */
    private List<MenuEntity> customMenus;
    /**
     * 默认菜单
     */
    private List<MenuEntity> defaultMenus;

    public List<MenuEntity> getCustomMenus() {
        return customMenus;
    }

    public List<MenuEntity> getDefaultMenus() {
        return defaultMenus;
    }

    /**
     * visiable starts as true, so an entry reads as visible unless the flag is explicitly set to
     * false.
     */
    public static class MenuEntity{

        /**
         * 菜单图标
         */
        public String icon;

        /**
         * 菜单标题
         */
        public String title;

        /**
         * 菜单标识
         */
        public String tag;

        /**
         * 该菜单的显示或隐藏
         */
        public boolean visiable = true;
    }
}
