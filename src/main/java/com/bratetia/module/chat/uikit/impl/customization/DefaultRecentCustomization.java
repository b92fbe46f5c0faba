/*
 * Builds the one-line preview of a recent conversation from the type of its last message. Text and
 * tips show their content and media types show a bracketed label. Locations and files add a detail
 * to their label. Notifications and custom messages defer to their own helpers.
 */
package com.bratetia.module.chat.uikit.impl.customization;

import com.bratetia.module.chat.session.extension.CustomAttachment;
import com.bratetia.module.chat.session.helper.TeamNotificationHelper;
import com.bratetia.module.chat.uikit.api.model.recent.RecentCustomization;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近会话列表里最后一条消息的摘要。
 */
public class DefaultRecentCustomization extends RecentCustomization {

    @Override
    public String getDefaultDigest(RecentContact recent) {
        // A missing contact or message type gives null rather than a label.
        if (recent == null || recent.getMsgType() == null) {
            return null;
        }
        switch (recent.getMsgType()) {
            case text:
            case tip:
                return recent.getContent();
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case audio:
                return "[语音]";
            case location:
                LocationAttachment location = (LocationAttachment) recent.getAttachment();
                // The address follows the label with no space between them. A missing attachment
                // or address leaves only the label.
                return "[位置]" + (location == null || location.getAddress() == null ? "" : location.getAddress());
            case file:
                FileAttachment file = (FileAttachment) recent.getAttachment();
                // Unlike the location case, a space separates the label from the name; a file
                // named a.pdf is shown as the label, a space and a.pdf.
                return "[文件]" + (file == null || file.getDisplayName() == null ? "" : " " + file.getDisplayName());
            case notification:
                return TeamNotificationHelper.getTeamNotificationText(recent.getContactId(), recent.getFromAccount(),
                        (NotificationAttachment) recent.getAttachment());
            case custom:
                // Uses the attachment's own digest when the attachment is a CustomAttachment;
                // otherwise falls back to the raw content.
                if (recent.getAttachment() instanceof CustomAttachment) {
                    return ((CustomAttachment) recent.getAttachment()).getMsgDigest();
                }
                return recent.getContent();
            default:
                // Every other message type gets the generic unknown-message label.
                return "[未知消息]";
        }
    }
}
