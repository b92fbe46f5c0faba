/*
 * Holds the badge state of one tab-bar tab, found by its tag: a red dot, an optional text, and
 * whether any badge shows.
 */
package com.bratetia.yst.model;

import android.text.TextUtils;

public class TabBarBridgeEntity {
    /**
     * tabbar标签
     */
    private String tag;
    /**
     * 是否显示
     */
    private boolean showBridge;
    /**
     * 是否展示红点
     */
    private boolean showRedPoint;

    /**
     * 提示文本内容
     */
    private String text;

    public TabBarBridgeEntity(String tag,boolean showRedPoint, String text) {
        this.showRedPoint = showRedPoint;
        this.tag = tag;
        this.text = text;
        // A badge shows when a red dot is asked for or the text is non-empty; (tag, false, "")
        // gives false, (tag, false, "3") gives true.
        this.showBridge = showRedPoint || !TextUtils.isEmpty(text);
    }


    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public boolean isShowBridge() {
        return showBridge;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    /**
     * Setters store values as given and do not recompute showBridge from the other fields.
     */
    public void setShowBridge(boolean showBridge) {
        this.showBridge = showBridge;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * No badge: red dot false, text null.
     */
    public TabBarBridgeEntity(String tag) {
        this.tag = tag;
        this.showBridge = false;
    }
}
