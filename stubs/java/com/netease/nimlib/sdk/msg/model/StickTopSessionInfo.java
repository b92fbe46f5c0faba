// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class StickTopSessionInfo {

    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long createTime;

    public StickTopSessionInfo(String sessionId, SessionTypeEnum sessionType, long createTime) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.createTime = createTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getCreateTime() {
        return createTime;
    }
}
