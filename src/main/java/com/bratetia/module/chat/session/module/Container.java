/*
 * Bundles the values that the input panel and its actions need from the screen, all final and set
 * once. MessageFragment builds one with itself as proxy, so actions send messages through the
 * fragment.
 */
package com.bratetia.module.chat.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会话界面的上下文：所在 Activity、会话 id 与类型、界面代理。
 */
public class Container {

    public final Activity activity;
    /**
     * Holds the session id: MessageFragment passes its sessionId here, and InputPanel uses it as
     * the target of new messages.
     */
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
