// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class MuteMemberAttachment extends NotificationAttachment {

    private final boolean mute;

    public MuteMemberAttachment(boolean mute) {
        super(NotificationType.MuteTeamMember);
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
