/*
 * Sends a company event card. On click it fills a CompanyAttachment with fixed title, company
 * name, cid, event and link values, then sends it as a custom message to the current account and
 * session type through sendMessage.
 */
package com.bratetia.module.chat.session.action

import app.chat.ChatConstants
import app.chat.ChatStringResources
import com.bratetia.module.chat.session.extension.CompanyAttachment
import com.netease.nimlib.sdk.msg.MessageBuilder

class ChatCompanyAction : BaseAction(
        ChatConstants.ICON_CUSTOM,
        ChatStringResources.TITLE_CUSTOM
) {

    override fun onClick() {
        val attachment = CompanyAttachment().apply {
            title = "未申诉/缴纳申诉"
            companyName = "示例企业"
            cid = "000000000000000000"
            event = "政策细则咨询"
            openUrl = "http://y.qq.com/i/song.html?songid=432451"
            // The timestamp is in seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
            timestamp = System.currentTimeMillis() / 1000
        }

        // The third argument is the custom message's text content, a fixed label that differs from
        // the card title.
        val message = MessageBuilder.createCustomMessage(account, sessionType, "事项卡片", attachment)
        sendMessage(message)
    }

}
