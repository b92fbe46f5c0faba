/*
 * Reads and writes the mention markers the session list relies on. isAboutMe inspects an incoming
 * message's remote extension. markAtMe and clearAtMe set and remove a Boolean flag in a recent
 * contact's local extension and push the change through the SDK, and isAtMe reads that flag back.
 * getCustomTeamContent turns a team custom message into its digest text.
 */
package app.chat.message;

import com.bratetia.module.chat.bean.AllGroupMember;
import com.bratetia.module.chat.session.extension.CustomAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.Map;

import app.chat.ImManager;

/**
 * @-mention and custom-message helpers. A message mentions its receivers by account in the remote
 * extension under "ait" (AllGroupMember's id for everyone); a recent contact with such a message
 * unread carries "ait_me" in its extension.
 */
public final class MessageUtils {

    public static final String KEY_AIT = "ait";
    public static final String KEY_AIT_ME = "ait_me";

    private MessageUtils() {
    }

    /** Whether the message mentions this account, or everyone. */
    public static boolean isAboutMe(IMMessage message) {
        Map<String, Object> extension = message == null ? null : message.getRemoteExtension();
        Object ait = extension == null ? null : extension.get(KEY_AIT);
        // A missing extension, or an "ait" value that is not a List, counts as no mention, so a
        // malformed payload gives false rather than a ClassCastException.
        if (!(ait instanceof List)) {
            return false;
        }
        List<?> accounts = (List<?>) ait;
        // Matching uses equals against the current account and the everyone id, so list entries
        // must equal those values exactly.
        return accounts.contains(ImManager.INSTANCE.getAccount()) || accounts.contains(AllGroupMember.ALL_GROUP_MEMBER_ID);
    }

    public static boolean isAtMe(RecentContact recent) {
        Map<String, Object> extension = recent == null ? null : recent.getExtension();
        // Only Boolean true counts; a missing key or any other value reads as not mentioned.
        return extension != null && Boolean.TRUE.equals(extension.get(KEY_AIT_ME));
    }

    /** Marks a recent contact as holding an unread mention of this account. */
    public static void markAtMe(RecentContact recent) {
        // Returning early when the flag is already set avoids a second store and notify for each
        // further mention in the same session.
        if (recent == null || isAtMe(recent)) {
            return;
        }
        // A null extension is replaced by a new map so the flag can be written; an existing map
        // keeps its other keys.
        Map<String, Object> extension = recent.getExtension() == null ? new java.util.HashMap<>() : recent.getExtension();
        extension.put(KEY_AIT_ME, true);
        recent.setExtension(extension);
        NIMClient.getService(MsgService.class).updateRecentAndNotify(recent);
    }

    public static void clearAtMe(RecentContact recent) {
        // isAtMe is false for null, so a null contact stops here too, and past this check
        // getExtension is non-null.
        if (!isAtMe(recent)) {
            return;
        }
        recent.getExtension().remove(KEY_AIT_ME);
        NIMClient.getService(MsgService.class).updateRecentAndNotify(recent);
    }

    /** The text a team custom message shows in notifications: its attachment's digest; null otherwise. */
    public static String getCustomTeamContent(IMMessage message) {
        // Only Team sessions count: super teams and other session types give null, and so does an
        // attachment that is not a CustomAttachment.
        if (message == null || message.getSessionType() != SessionTypeEnum.Team || message.getMsgType() != MsgTypeEnum.custom) {
            return null;
        }
        return message.getAttachment() instanceof CustomAttachment ? ((CustomAttachment) message.getAttachment()).getMsgDigest() : null;
    }
}
