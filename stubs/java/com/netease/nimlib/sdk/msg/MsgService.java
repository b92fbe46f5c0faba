// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.MsgSearchOption;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SearchOrderEnum;
import com.netease.nimlib.sdk.msg.model.ShowNotificationWhenRevokeFilter;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgService {

    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored, and the future completes at once rather than after the
        // server's answer.
        int code = NimCore.get().send(message);
        return code == ResponseCode.RES_SUCCESS ? NimFuture.success(null) : NimFuture.failed(code);
    }

    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        int code = NimCore.get().revoke(message);
        return code == ResponseCode.RES_SUCCESS ? NimFuture.success(null) : NimFuture.failed(code);
    }

    /** Keeps a message on this device only (a tip, say) at the given time; notify raises the receive observers. */
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        NimCore.get().saveLocal(message, notify, time);
        return NimFuture.success(null);
    }

    public void deleteChattingHistory(IMMessage message) {
        NimCore.get().deleteMessage(message);
    }

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        NimCore.get().clearHistory(account, sessionType);
    }

    /** The newest messages of the session before the anchor's time (all when the anchor is null), oldest first. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, String sessionId, SessionTypeEnum sessionType, int limit) {
        List<IMMessage> all = NimCore.get().history(sessionId, sessionType);
        List<IMMessage> older = new ArrayList<>();
        for (IMMessage m : all) {
            if (anchor == null || m.getTime() < anchor.getTime() && !m.isTheSame(anchor)) {
                older.add(m);
            }
        }
        int from = limit > 0 ? Math.max(0, older.size() - limit) : 0;
        return NimFuture.success(new ArrayList<>(older.subList(from, older.size())));
    }

    public InvocationFuture<List<IMMessage>> searchMessage(SessionTypeEnum sessionType, String sessionId, MsgSearchOption option) {
        List<IMMessage> found = NimCore.get().search(sessionId, sessionType, option.getSearchContent());
        if (option.getOrder() == SearchOrderEnum.DESC) {
            Collections.reverse(found);
        }
        if (option.getLimit() > 0 && found.size() > option.getLimit()) {
            found = new ArrayList<>(found.subList(0, option.getLimit()));
        }
        return NimFuture.success(found);
    }

    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        // No transfer happens and the thumb flag is ignored: the stub only marks the attachment
        // transferred and raises the status observers, where the SDK downloads the file from the
        // server.
        message.setAttachStatus(AttachStatusEnum.transferred);
        NimCore.get().msgStatus.raise(message);
        return NimFuture.success(null);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimCore.get().registerParser(parser);
    }

    public void registerShouldShowNotificationWhenRevokeFilter(ShowNotificationWhenRevokeFilter filter) {
        NimCore.get().setRevokeFilter(filter);
    }

    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimCore.get().setChatting(account, sessionType);
        if (account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            NimCore.get().clearUnread(account, sessionType);
        }
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        NimCore.get().clearUnread(account, sessionType);
    }

    public int getTotalUnreadCount() {
        return NimCore.get().totalUnread();
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return NimFuture.success(NimCore.get().recents());
    }

    public List<RecentContact> queryRecentContactsBlock() {
        return NimCore.get().recents();
    }

    public RecentContact queryRecentContact(String account, SessionTypeEnum sessionType) {
        return NimCore.get().recent(account, sessionType);
    }

    public void updateRecentAndNotify(RecentContact recent) {
        NimCore.get().updateRecent(recent);
    }

    public void deleteRecentContact(RecentContact recent) {
        if (recent != null) {
            NimCore.get().deleteRecent(recent.getContactId(), recent.getSessionType());
        }
    }

    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        NimCore.get().deleteRecent(account, sessionType);
    }

    public boolean isStickTopSession(String sessionId, SessionTypeEnum sessionType) {
        return NimCore.get().isStickTop(sessionId, sessionType);
    }

    public InvocationFuture<StickTopSessionInfo> addStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext) {
        // The ext string is dropped here, while the SDK stores it with the stuck session.
        return NimFuture.success(NimCore.get().addStickTop(sessionId, sessionType));
    }

    public InvocationFuture<Void> removeStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext) {
        // The ext string is ignored here as well.
        NimCore.get().removeStickTop(sessionId, sessionType);
        return NimFuture.success(null);
    }

    public InvocationFuture<List<StickTopSessionInfo>> queryStickTopSession() {
        return NimFuture.success(NimCore.get().stickTopSessions());
    }

    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        return NimCore.get().checkAntiSpam(content, replacement);
    }
}
