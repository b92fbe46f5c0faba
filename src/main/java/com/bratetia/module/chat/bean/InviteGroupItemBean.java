/*
 * Stands in for a group-invitation row wherever a RecentContact is expected, with an unread count
 * as its only state. Every other getter returns null, 0 or false, and the other setters discard
 * their input, so only the count set through setUnreadCount reaches callers.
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
 * describe: 群邀请 包装Bean
 */

public class InviteGroupItemBean implements RecentContact {
  /**
   * Starts at 0, so getUnreadCount reports 0 until setUnreadCount has been called.
   */
  private int mUnreadCount;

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
    return 0;
  }

  @Override
  public String getRecentMessageId() {
    return null;
  }

  @Override
  public Map<String, Object> getExtension() {
    // Returns null even after setExtension, because setExtension stores nothing.
    return null;
  }

  @Override
  public void setExtension(Map<String, Object> map) {

  }

  @Override
  public boolean setLastMsg(IMMessage message) {
    // Reports false and keeps nothing, so the row never takes on a last message.
    return false;
  }

  @Override
  public int getUnreadCount() {
    return mUnreadCount;
  }

  /**
   * Stores the value with no range check, so a negative count is kept and reported as given.
   */
  public void setUnreadCount(int unReadCount) {
    mUnreadCount = unReadCount;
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
