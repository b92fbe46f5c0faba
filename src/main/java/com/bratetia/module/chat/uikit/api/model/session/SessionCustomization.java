/*
 * Per-session options for the chat screen; subclasses override the hooks. The defaults do nothing
 * on activity results, create no sticker attachment, allow every message and use the content as
 * the digest. The class is Serializable, so serializing it also needs the BaseAction entries in
 * actions to be serializable.
 */
package com.bratetia.module.chat.uikit.api.model.session;

import android.app.Activity;
import android.content.Intent;

import com.bratetia.module.chat.session.action.BaseAction;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 聊天界面定制：输入面板的更多按钮（actions）、是否带贴图、发送前检查与消息摘要。
 */
public class SessionCustomization implements Serializable {

    /** 输入面板“更多”里的按钮 */
    public ArrayList<BaseAction> actions;

    public boolean withSticker;

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public MsgAttachment createStickerAttachment(String category, String item) {
        // Returning null means no sticker attachment is built.
        return null;
    }

    /** 发送前的检查，false 时不发送 */
    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    /** 会话列表、通知里显示的消息摘要 */
    public String getMessageDigest(IMMessage message) {
        // A null message gives a null digest instead of throwing.
        return message == null ? null : message.getContent();
    }
}
