// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.HashMap;
import java.util.Map;

public class UpdateTeamAttachment extends NotificationAttachment {

    private final Map<TeamFieldEnum, Object> updatedFields = new HashMap<>();

    public UpdateTeamAttachment() {
        super(NotificationType.UpdateTeam);
    }

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return updatedFields;
    }

    public TeamFieldEnum getField() {
        return updatedFields.isEmpty() ? TeamFieldEnum.undefined : updatedFields.keySet().iterator().next();
    }

    public Object getValue() {
        return updatedFields.isEmpty() ? null : updatedFields.values().iterator().next();
    }
}
