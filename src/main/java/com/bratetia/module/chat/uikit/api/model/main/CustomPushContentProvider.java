/*
 * Called with a message to supply its push text, push title and push payload map, plus a separate
 * remote extension map.
 */
package com.bratetia.module.chat.uikit.api.model.main;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * 发送消息时的推送文案、推送负载与扩展字段
 */
public interface CustomPushContentProvider {

    String getPushContent(IMMessage message);

    Map<String, Object> getPushPayload(IMMessage message);

    String getPushTitle(IMMessage message);

    Map<String, Object> getRemoteExtension(IMMessage message);
}
