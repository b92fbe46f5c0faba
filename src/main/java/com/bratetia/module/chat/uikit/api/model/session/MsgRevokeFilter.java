/*
 * A single predicate called for each message; what it returns decides whether the message menu
 * offers revoke.
 */
package com.bratetia.module.chat.uikit.api.model.session;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 决定一条消息能否撤回：返回 true 时消息菜单提供撤回。
 */
public interface MsgRevokeFilter {

    boolean canRevoke(IMMessage message);
}
