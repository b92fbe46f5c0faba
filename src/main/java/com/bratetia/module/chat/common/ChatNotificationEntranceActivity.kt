/*
 * Handles a launch from an IM notification: every intent is first reported as a push-scene
 * startup, and then the notification payload decides where to go. For a notification that carries
 * message content, the first IMMessage is read and opened by openFromNotification. That method
 * routes to the message's openUrl if it has one, and to the chat session page if not. After a
 * successful route, the entrance page closes itself with a delay. Session-content notifications
 * just close the page, and any other intent goes to the base scheme handling.
 */
package com.bratetia.module.chat.common

import android.content.Intent
import android.text.TextUtils
import app.module.common.log.Logger2
import app.core.base.analytics.event.AnalyticsEvent
import app.core.base.analytics.event.AnalyticsManager
import app.common.thread.MainThreadExecutor
import com.bratetia.library.router.impl.Callback
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.common.view.SchemeFilterActivity
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Chat模块通知入口
 */
class ChatNotificationEntranceActivity : SchemeFilterActivity() {
    override fun handleIntent(intent: Intent) {
        // This runs before the branch, so intents that fall through to super are reported as push
        // launches too.
        reportPushLaunch()
        // 处理点击通知消息
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            // Only the first element is used. If the list is null or empty, or its first element
            // is not an IMMessage, the page finishes without navigating.
            val content =
                intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as ArrayList<*>?
            val message =
                if (!content.isNullOrEmpty()) content[0] as? IMMessage else null
            if (message != null) {
                openFromNotification(message)
            } else {
                finish()
            }
        } else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT")) {
            finish()
        } else {
            super.handleIntent(intent)
        }
    }

    fun openFromNotification(message: IMMessage) {
        var customContent = message.remoteExtension
        // The remote extension wins; the push payload is read only when the extension is null or
        // empty. If both are missing, customContent is null and the default session route is used.
        if (customContent.isNullOrEmpty()) {
            customContent = message.pushPayload
        }
        val withConvList = customContent?.get("withConvList")

        // A non-empty openUrl is routed as a URL as it stands. An empty one gives null, so the
        // elvis falls back to the session page.
        val navigator = customContent?.get("openUrl")?.let {
            if (!TextUtils.isEmpty(it as String)) {
                DGRouter.with().url(it)
            } else {
                null
            }
        }
            ?:
            // 没有openUrl字段时, 打开会话页
            DGRouter.with(this).host(PageKey.Chat.module)
                .path("activity_chat_session")
                .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putBoolean("chat_with_conv_list", (withConvList as Boolean?) ?: true)
                .putString("chat_session_id", message.sessionId)
                .putSerializable("chat_session_type", message.sessionType)

        navigator?.forward(object : Callback {
                override fun onCancel(request: RouterRequest?) {

                }

                override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {

                }

                override fun onError(errorResult: RouterErrorResult) {
                    // 若跳转失败, 将返回一个错误信息。
                }

                // Only a successful route closes the page; on cancel or error the entrance page
                // stays open.
                override fun onSuccess(result: RouterResult) {
                    // 跳转成功后延迟关闭入口页
                    MainThreadExecutor.postDelayed(500) {
                        finish()
                    }
                }
            })
    }

    /**
     * Returns false. The startup event for this page is sent by reportPushLaunch instead, tagged
     * with the push scene.
     */
    override fun shouldReportStartup(): Boolean {
        return false
    }

    fun reportPushLaunch() {
        // The scene is set before evt_startup is reported, and the event carries the scene push
        // and the open_source im.
        AnalyticsManager.getInstance().setScene(
            "push"
        )
        AnalyticsEvent.create("evt_startup")
            .put("scenes", "push")
            .put("open_source", "im")
            .report()
        Logger2.log(
            "------>launcher: 上报APP启动:" + "push"
        )
    }
}
