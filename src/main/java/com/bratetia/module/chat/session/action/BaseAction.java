/*
 * Gives each more-panel button its icon, title and click behavior. InputPanel sets the index and
 * container before any click can happen. getActivity, getAccount, getSessionType and sendMessage
 * all read through the container, so calling them before setContainer throws a
 * NullPointerException.
 */
package com.bratetia.module.chat.session.action;

import android.app.Activity;
import android.content.Intent;

import com.bratetia.module.chat.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * 输入面板“更多”里的一个按钮：图标、标题与点击后的动作（通常是选取内容并发消息）。
 */
public abstract class BaseAction implements Serializable {

    private final int iconResId;
    private final int titleId;
    /**
     * Both fields are transient, so after Java deserialization they come back as 0 and null until
     * InputPanel sets them again.
     */
    private transient int index;
    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /** 请求码带上按钮序号，结果能回到发起的按钮 */
    protected int makeRequestCode(int requestCode) {
        // Puts the button index in the high bits and the request in the low 8. For example, index
        // 2 and code 5 give (3 << 8) + 5 = 773. InputPanel.onActivityResult recovers index (773 >>
        // 8) - 1 = 2 and code 773 & 0xff = 5. Codes above 255 lose their upper bits.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
