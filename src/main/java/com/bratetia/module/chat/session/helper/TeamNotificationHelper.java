/*
 * Turns a group notification message into one line of display text. The message overload passes
 * non-notification messages through as their content. The attachment overload resolves the sender
 * and target accounts to member names in the given group, then picks a template by notification
 * type. Group-info updates are described by the first recognized changed field.
 */
package com.bratetia.module.chat.session.helper;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.List;
import java.util.Map;

import chat.message.util.TeamUtil;

/**
 * 群通知消息（入群、退群、改群资料等）的显示文案。
 */
public class TeamNotificationHelper {

    public static String getTeamNotificationText(IMMessage message, String tid) {
        MsgAttachment attachment = message.getAttachment();
        if (!(attachment instanceof NotificationAttachment)) {
            return message.getContent();
        }
        return getTeamNotificationText(tid, message.getFromAccount(), (NotificationAttachment) attachment);
    }

    public static String getTeamNotificationText(String tid, String fromAccount, NotificationAttachment attachment) {
        if (attachment == null) {
            // Null in gives null out, so callers must allow for a null text.
            return null;
        }
        // Names come from TeamUtil for this group. The targets are joined once before the switch,
        // so every case can use them.
        String from = TeamUtil.getTeamMemberName(tid, fromAccount);
        String targets = names(tid, attachment.getTargets());
        switch (attachment.getType()) {
            case InviteMember:
                return from + "邀请" + targets + "加入群聊";
            case KickMember:
                return targets + "已被移出群聊";
            case LeaveTeam:
                return from + "离开了群聊";
            case DismissTeam:
                return "群聊已解散";
            case PassTeamApply:
            case AcceptInvite:
                // Approved requests and accepted invites name the targets when there are any,
                // otherwise the sender.
                return (targets.isEmpty() ? from : targets) + "加入了群聊";
            case TransferOwner:
                return from + "将群转移给" + targets;
            case AddTeamManager:
                return targets + "被设为管理员";
            case RemoveTeamManager:
                return targets + "被取消管理员";
            case MuteTeamMember:
                // The cast relies on this type's attachment being a MuteMemberAttachment; its flag
                // chooses the muted or unmuted text.
                return targets + (((MuteMemberAttachment) attachment).isMute() ? "被禁言" : "被解除禁言");
            case UpdateTeam:
                return updateTeamText(from, (UpdateTeamAttachment) attachment);
            default:
                // Any other notification type gets a fixed unknown-notification text.
                return "未知通知";
        }
    }

    private static String updateTeamText(String from, UpdateTeamAttachment attachment) {
        // The first field that matches a case decides the text and returns; other fields are
        // skipped. With both Name and Introduce updated, which text appears depends on the map's
        // iteration order.
        for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
            switch (field.getKey()) {
                case Name:
                    return from + "修改群名称为“" + field.getValue() + "”";
                case Announcement:
                    return from + "修改了群公告";
                case Introduce:
                    return from + "修改了群介绍";
                case AllMute:
                    // Any value other than Cancel, a null value included, counts as all-mute
                    // switched on.
                    return field.getValue() != TeamAllMuteModeEnum.Cancel ? "群管理员开启了全员禁言" : "群管理员关闭了全员禁言";
                default:
                    break;
            }
        }
        // Reached when no updated field matches a case, or the map is empty.
        return from + "更新了群资料";
    }

    /**
     * Joins member names with "、". A null or empty list gives an empty string, and two accounts
     * resolving to A and B give "A、B".
     */
    private static String names(String tid, List<String> accounts) {
        StringBuilder sb = new StringBuilder();
        if (accounts != null) {
            for (String account : accounts) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(TeamUtil.getTeamMemberName(tid, account));
            }
        }
        return sb.toString();
    }
}
