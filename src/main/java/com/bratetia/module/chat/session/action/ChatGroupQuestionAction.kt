/*
 * Opens the group questionnaire web page in the router's web-view fragment, passing the current
 * session account as the groupId.
 */
package com.bratetia.module.chat.session.action

import app.chat.ChatConstants
import app.chat.ChatStringResources
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey

/**
 * 群聊菜单-问卷
 */
class ChatGroupQuestionAction: BaseAction(
    ChatConstants.ICON_QUESTION,
    ChatStringResources.TITLE_QUESTION
) {

    override fun onClick() {
        DGRouter.with(activity)
            .host(PageKey.Bridge.module)
            .path("fragment_web_view")
            .putString("open_url", "https://static.example/default_sub/#/pages/im/group-questionnaire/index?groupId=${account}")
            .forward()
    }

}
