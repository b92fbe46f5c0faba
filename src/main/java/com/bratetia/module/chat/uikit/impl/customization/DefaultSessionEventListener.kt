/*
 * Handles avatar taps in a chat session. A tap routes to the chat module's contact info page for
 * the message sender. A long press passes the session id and the sender account to
 * insertAitMemberInner on the hosting activity's message fragment.
 */
package com.bratetia.module.chat.uikit.impl.customization

import android.content.Context
import android.text.TextUtils
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.chat.session.activity.SessionBaseActivity
import com.bratetia.module.chat.uikit.api.model.session.SessionEventListener
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.chat.ImManager

class DefaultSessionEventListener : SessionEventListener {
    override fun onAvatarClicked(context: Context, message: IMMessage) {
        // The control flag is true only for incoming messages in a P2P session, so group messages
        // and outgoing messages open the page without it.
        DGRouter.with(context).host(PageKey.Chat.module).path("activity_contact_info")
            .putString(
                "chat_account_id", message.fromAccount
            )
            .putSerializable("chat_session_type", message.sessionType)
            .putString("chat_session_id", message.sessionId).putBoolean(
                "chat_contact_show_control",
                message.direct == MsgDirectionEnum.In && message.sessionType == SessionTypeEnum.P2P
            ).forward()
    }

    override fun onAvatarLongClicked(context: Context, message: IMMessage) {
        // Long presses do nothing on the current user's own messages, outside a
        // SessionBaseActivity, or when it has no message fragment.
        if (TextUtils.equals(message.fromAccount, ImManager.account)) {
            return
        }
        if (context !is SessionBaseActivity<*>) return
        val messageFragment = context.messageFragment
        messageFragment?.insertAitMemberInner(message.sessionId, message.fromAccount)
    }

}
