// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class NotificationAttachment implements MsgAttachment {

    private NotificationType type;
    private java.util.ArrayList<String> targets = new java.util.ArrayList<>();

    public NotificationAttachment() {
        this(NotificationType.undefined);
    }

    public NotificationAttachment(NotificationType type) {
        this.type = type;
    }

    public NotificationType getType() {
        return type;
    }

    public java.util.ArrayList<String> getTargets() {
        return targets;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"id\":" + type.ordinal() + "}";
    }
}
