// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

/**
 * One session of the recent list: its last message and unread count.
 */
public class RecentContactImpl implements RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage lastMsg;
    private int unreadCount;
    private Map<String, Object> extension;
    private MsgStatusEnum msgStatus;
    private long tag;

    public RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return lastMsg == null ? null : lastMsg.getFromAccount();
    }

    @Override
    public String getFromNick() {
        return lastMsg == null ? null : lastMsg.getFromNick();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return lastMsg == null ? MsgTypeEnum.undef : lastMsg.getMsgType();
    }

    @Override
    public String getContent() {
        return lastMsg == null ? null : lastMsg.getContent();
    }

    @Override
    public long getTime() {
        return lastMsg == null ? 0 : lastMsg.getTime();
    }

    @Override
    public String getRecentMessageId() {
        return lastMsg == null ? null : lastMsg.getUuid();
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    @Override
    public boolean setLastMsg(IMMessage message) {
        if (message == null || lastMsg != null && message.getTime() < lastMsg.getTime()) {
            return false;
        }
        lastMsg = message;
        msgStatus = message.getStatus();
        return true;
    }

    public IMMessage getLastMsg() {
        return lastMsg;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public MsgAttachment getAttachment() {
        return lastMsg == null ? null : lastMsg.getAttachment();
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum status) {
        this.msgStatus = status;
    }

    @Override
    public long getTag() {
        return tag;
    }

    @Override
    public void setTag(long tag) {
        this.tag = tag;
    }
}
