/*
 * Implemented by MessageFragment; the input panel and the actions reach the screen only through
 * these calls.
 */
package com.bratetia.module.chat.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 会话界面各模块（消息列表、输入面板、更多按钮）与界面之间的接口。
 */
public interface ModuleProxy {

    /** 发送消息，返回是否真的发出 */
    boolean sendMessage(IMMessage msg);

    /**
     * Called by InputPanel only when the action panel opens.
     */
    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();
}
