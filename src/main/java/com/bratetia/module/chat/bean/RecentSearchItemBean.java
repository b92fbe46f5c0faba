/*
 * Fills a recent-search row slot where a RecentContact is required, with no state of its own.
 * Every getter returns a fixed null, 0 or false, and every setter discards its argument.
 */
package com.bratetia.module.chat.bean;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

/**
 * describe: 最近搜索 包装Bean
 */

public class RecentSearchItemBean implements RecentContact {
  @Override
  public String getContactId() {
    return null;
  }

  @Override
  public SessionTypeEnum getSessionType() {
    return null;
  }

  @Override
  public String getFromAccount() {
    return null;
  }

  @Override
  public String getFromNick() {
    return null;
  }

  @Override
  public MsgTypeEnum getMsgType() {
    return null;
  }

  @Override
  public String getContent() {
    return null;
  }

  @Override
  public long getTime() {
    // Time is always 0, so any ordering by time puts these rows at the earliest point.
    return 0;
  }

  @Override
  public String getRecentMessageId() {
    return null;
  }

  @Override
  public Map<String, Object> getExtension() {
    // Always null, even after setExtension is called, since that setter keeps nothing.
    return null;
  }

  @Override
  public void setExtension(Map<String, Object> map) {

  }

  @Override
  public boolean setLastMsg(IMMessage message) {
    return false;
  }

  @Override
  public int getUnreadCount() {
    // Unlike the group-invite bean, the unread count is fixed at 0 and cannot be set.
    return 0;
  }

  @Override
  public MsgAttachment getAttachment() {
    return null;
  }

  @Override
  public MsgStatusEnum getMsgStatus() {
    return null;
  }

  @Override
  public void setMsgStatus(MsgStatusEnum msgStatusEnum) {

  }

  @Override
  public long getTag() {
    return 0;
  }

  @Override
  public void setTag(long l) {

  }


}
