/*
 * Holds one search hit as plain mutable fields. The title and avatar address are for display; the
 * session id and its type together identify the conversation to open. No field is validated, and
 * any field left unset stays null.
 */
package com.bratetia.module.chat.bean;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * One contact or group found by the chat search.
 */
public class SearchResultBean {

    private String title;
    private String avatarUrl;
    private String sessionId;
    private SessionTypeEnum sessionType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }
}
