/*
 * Sends a tips card. On click it builds a NormalTipsAttachment with fixed content and style 1 and
 * sends it to the current session as a custom message.
 */
package com.bratetia.module.chat.session.action

import app.chat.ChatConstants
import app.chat.ChatStringResources
import com.bratetia.module.chat.session.extension.NormalTipsAttachment
import com.netease.nimlib.sdk.msg.MessageBuilder

class ChatTipAction : BaseAction(
        ChatConstants.ICON_CUSTOM,
        ChatStringResources.TITLE_CUSTOM
) {

    override fun onClick() {
        val attachment = NormalTipsAttachment().apply {
            content = "测试测试测试啊啊啊测试测试测试烦烦烦的啊啊啊啊啊金卡觉得克拉嘉莉卡件"
            style = 1
        }

        // The attachment's own content also serves as the custom message's text.
        val message = MessageBuilder.createCustomMessage(account, sessionType, attachment.content, attachment)
        sendMessage(message)
    }

}
