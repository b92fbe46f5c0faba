/*
 * Listens for revoke notifications and, for each one, saves a local tip message into the revoked
 * message's conversation, saying whether the current account or the other party revoked it.
 */
package com.bratetia.module.chat.uikit.api.wrapper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import app.chat.ImManager;

/**
 * 消息被撤回后，在会话里放一条本地提示“xx撤回了一条消息”。
 */
public class NimMessageRevokeObserver implements Observer<RevokeMsgNotification> {

    @Override
    public void onEvent(RevokeMsgNotification notification) {
        // Without the revoked message there is no session id, type or time to attach the tip to,
        // so the event is dropped.
        if (notification == null || notification.getMessage() == null) {
            return;
        }
        IMMessage message = notification.getMessage();
        String who = ImManager.INSTANCE.isCurrentAccount(notification.getRevokeAccount()) ? "你" : "对方";
        IMMessage tip = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        tip.setContent(who + "撤回了一条消息");
        tip.setFromAccount(message.getFromAccount());
        // The tip is stamped with the revoked message's time rather than the current time.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(tip, true, message.getTime());
    }
}
