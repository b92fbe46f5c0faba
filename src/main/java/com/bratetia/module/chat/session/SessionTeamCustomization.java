/*
 * Adds to the session customization a listener through which group-chat screens handle their
 * events, reached through getListener. The listener interface extends Serializable, so the whole
 * customization can travel in a Bundle. MessageFragment reads it back that way with
 * getSerializable.
 */
package com.bratetia.module.chat.session;

import android.content.Context;
import android.view.View;

import com.bratetia.module.chat.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;

/**
 * 群聊会话定制，带一个处理群聊界面事件的监听。
 */
public class SessionTeamCustomization extends SessionCustomization {

    public interface SessionTeamCustomListener extends java.io.Serializable {

        void initPopupWindow(Context context, View view, String sessionId, SessionTypeEnum sessionType);

        void onSelectedAccountFail();

        void onSelectedAccountsResult(ArrayList<String> selectedAccounts);
    }

    /**
     * Final and set once in the constructor; it stays null if the caller passed null.
     */
    private final SessionTeamCustomListener listener;

    public SessionTeamCustomization(SessionTeamCustomListener listener) {
        this.listener = listener;
    }

    public SessionTeamCustomListener getListener() {
        return listener;
    }
}
