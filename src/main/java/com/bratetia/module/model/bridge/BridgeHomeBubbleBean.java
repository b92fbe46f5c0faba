/*
 * Carries the state of one tagged page bubble. hide(tag) builds an instance with only the tag set,
 * leaving text null and showRedPoint false, while show(tag, text, showRedPoint) fills all three
 * fields. The private constructors force creation through these two factories, though the setters
 * can change any field afterwards.
 */
package com.bratetia.module.model.bridge;

/**
 * 页面泡泡属性
 */
public class BridgeHomeBubbleBean {
    private String tag;
    private String text;
    private boolean showRedPoint;

    private BridgeHomeBubbleBean(String tag) {
        this.tag = tag;
    }

    private BridgeHomeBubbleBean(String tag, String text, boolean showRedPoint) {
        this.tag = tag;
        this.text = text;
        this.showRedPoint = showRedPoint;
    }

    public static BridgeHomeBubbleBean hide(String tag) {
        return new BridgeHomeBubbleBean(tag);
    }

    public static BridgeHomeBubbleBean show(String tag, String text, boolean showRedPoint) {
        return new BridgeHomeBubbleBean(tag, text, showRedPoint);
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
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
}
