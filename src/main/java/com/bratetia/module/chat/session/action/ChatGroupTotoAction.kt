/*
 * Opens the group to-do list web page in the router's web-view fragment, passing the current
 * session account as the groupId.
 */
package com.bratetia.module.chat.session.action

import app.chat.ChatConstants
import app.chat.ChatStringResources
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey

/**
 * TODO任务
 */
class ChatGroupTotoAction : BaseAction(
    ChatConstants.ICON_TODO,
    ChatStringResources.TITLE_TODO
) {

    override fun onClick() {
        // Uses the same route and key as the questionnaire action; only the page path inside the
        // URL differs.
        DGRouter.with(activity)
            .host(PageKey.Bridge.module)
            .path("fragment_web_view")
            .putString("open_url", "https://static.example/default_sub/#/pages/im/group-todoList/index?groupId=$account")
            .forward()
    }
}
