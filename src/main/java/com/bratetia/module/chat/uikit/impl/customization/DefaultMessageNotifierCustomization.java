/*
 * Builds the system notification and ticker text for a message. P2P messages return the registered
 * P2P customization's digest. Team messages return custom team content when present, and otherwise
 * the digest prefixed with the sender nick. A null return, given when the matching customization
 * is not registered, leaves the text to the SDK.
 */
package com.bratetia.module.chat.uikit.impl.customization;

import android.text.TextUtils;

import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.chat.message.MessageUtils;

public class DefaultMessageNotifierCustomization implements MessageNotifierCustomization {

    @Override
    public String makeNotifyContent(String nick, IMMessage message) {
        // 这里可以根据IMMessage设置自定义文案；
        // 返回null，交给sdk处理
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            // With no P2P customization registered, null is returned so the SDK writes the text.
            if (NimUIKit.getCommonP2PSessionCustomization() == null) {
                return null;
            }
            return NimUIKit.getCommonP2PSessionCustomization().getMessageDigest(message);
        } else {
            if (NimUIKit.getCommonTeamSessionCustomization() == null) {
                return null;
            }

            String customGroupContent = MessageUtils.getCustomTeamContent(message);
            if (!TextUtils.isEmpty(customGroupContent)) {
                return customGroupContent;
            }

            String content = NimUIKit.getCommonTeamSessionCustomization().getMessageDigest(message);

            if (!TextUtils.isEmpty(nick)) {
                // Team lines use a full-width colon, so nick "Bob" and digest "Hi" give "Bob：Hi";
                // an empty nick returns the digest alone.
                return nick + "：" + content;
            }
            return content;
        }
    }

    @Override
    public String makeTicker(String nick, IMMessage message) {
        // Ticker text is always identical to the notification content.
        return makeNotifyContent(nick, message);
    }

    @Override
    public String makeRevokeMsgTip(String revokeAccount, IMMessage imMessage) {

        return null;
    }
}
