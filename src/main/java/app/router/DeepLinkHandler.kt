package app.router

import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import com.bratetia.library.router.impl.Callback
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.module.base.constant.PageKey
import app.common.utils.ClipboardUtils
import base.util.meta.MetaDataReader
import json.JsonObject2

object DeepLinkHandler {

    val instance: DeepLinkHandler get() = this

    /**
     * Empty when the meta-data lookup returns null. Because isSchemeHost, getLandingUrl and
     * buildRequest all compare against this value, links only match once it is configured.
     */
    val scheme: String by lazy {
        MetaDataReader.getMetaData("DG_APP_SCHEME") ?: ""
    }

    val scanUri by lazy { Uri.parse("${scheme}://scan") }

    val cookieKitUri by lazy { Uri.parse("${scheme}://${PageKey.Dokit.module}/fragment_cookie_kit") }

    val functionKitUri by lazy { Uri.parse("${scheme}://${PageKey.Dokit.module}/fragment_function_kit") }

    /**
     * The last clipboard text that was accepted. It is set before decoding and cleared only after
     * a successful navigation, so text that fails to decode or route is not retried until the
     * clipboard changes.
     */
    private var lastClipboard: String? = null

    fun isNativeLink(url: String?) = isSchemeHost(url, "native")

    fun isSchemeHost(url: String?, host: String) = if (url.isNullOrEmpty()) {
        false
    } else try {
        val uri = Uri.parse(url)
        uri != null && scheme.equals(uri.scheme, true) && host == uri.host
    } catch (e: Exception) {
        false
    }

    @Synchronized
    fun handleClipboard() {
        val clipboard = ClipboardUtils.getText()?.toString() ?: return
        if (!clipboard.startsWith("10") || !clipboard.contains("dgdata://")) return

        try {
            if (TextUtils.equals(lastClipboard, clipboard)) return

            lastClipboard = clipboard

            // 去掉开头的 "10" 和首尾空白，再去掉 "dgdata://" 前缀
            val trim = clipboard.substring(2).trim()
            val data = trim.substring(9)

            val s = "剪切版Base64Data:$data"

            // Invalid Base64 or JSON throws into the catch below, which leaves lastClipboard set.
            val decoded = String(Base64.decode(data, Base64.NO_WRAP), Charsets.UTF_8)
            val jsonObject = JsonObject2(decoded)
            "剪切版跳转" + jsonObject

            val openUrl = jsonObject.optString("openUrl")
            if (!TextUtils.isEmpty(openUrl)) {
                DGRouter.with()
                    .url(openUrl)
                    .putBoolean("with_home_page", false)
                    .forward(object : Callback {
                        override fun onSuccess(result: RouterResult) {
                            // Clearing both the clipboard and lastClipboard lets the same link be
                            // handled again if it is copied later.
                            ClipboardUtils.clear()
                            lastClipboard = null
                        }

                        override fun onError(errorResult: RouterErrorResult) {
                        }

                        override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
                        }

                        override fun onCancel(request: RouterRequest?) {
                        }

                    })
            }
        } catch (e: Exception) {
            val s = "处理剪切板跳转失败:" + e.message
        }
    }


    /**
     * Returns null for a null uri, another scheme or a missing landing_url.
     */
    fun getLandingUrl(uri: Uri?): String? {
        return if (scheme.equals(uri?.scheme, true)) {
            uri?.getQueryParameter("landing_url")
        } else {
            null
        }
    }

    /**
     * Null or unparsable input leaves uri null, which getLandingUrl turns into null.
     */
    fun parseLandingUrl(url: String?): String? {
        var uri: Uri? = null
        try {
            if (url != null) {
                uri = Uri.parse(url)
            }

        } catch (e: Exception) {
            // no-op
        }
        return getLandingUrl(uri)
    }

    fun buildRequest(uri: Uri?, r: RouterRequest.Builder?): RouterRequest.Builder? {
        if (uri == null) {
            return r
        }
        if (!scheme.equals(uri.scheme, true)) {
            return r
        }

        var builder = r
        if (builder == null) {
            builder = RouterRequest.Builder()
            val bundle = Bundle()
            for (key in uri.queryParameterNames) {
                bundle.putString(key, uri.getQueryParameter(key))
            }
            builder = builder.putAll(bundle)
        }

        // 未识别的 host 或缺少参数时返回传入的 r
        val routed = when (uri.host) {
            "switchTab" -> {
                val tabBuilder = builder.host(PageKey.Bridge.module)
                    .path("activity_bridge_main")

                uri.getQueryParameter("tag")?.let {
                    builder.putString("tab_tag", it)
                }
                tabBuilder
            }

            "native" -> {
                val landingUrl = uri.getQueryParameter("landing_url")
                if (landingUrl != null) {
                    builder.host(PageKey.Bridge.module)
                        .path("fragment_web_view")
                        .putString("open_url", landingUrl)
                } else {
                    null
                }
            }

            "open" -> {
                // Same target as native, but with SINGLE_TOP and CLEAR_TOP so an existing instance
                // in the task is reused instead of stacking another.
                val landingUrl = uri.getQueryParameter("landing_url")
                if (landingUrl != null) {
                    builder.host(PageKey.Bridge.module)
                        .addIntentFlags(
                            FLAG_ACTIVITY_SINGLE_TOP,
                            FLAG_ACTIVITY_CLEAR_TOP
                        )
                        .path("fragment_web_view")
                        .putString("open_url", landingUrl)
                } else {
                    null
                }
            }

            "openConversation" -> {
                val openUrl = uri.getQueryParameter("openUrl")
                // With a non-empty openUrl, the request is routed to that URL and id and
                // withConvList are ignored.
                if (openUrl.isNullOrEmpty()) {
                    val sessionBuilder = builder.host(PageKey.Chat.module)
                        .path("activity_chat_session")

                    uri.getQueryParameter("id")?.let {
                        builder.putString("chat_session_id", it)
                    }

                    val withConvList = uri.getQueryParameter("withConvList")
                    // An absent withConvList means true; any other present value than 1, such as 0
                    // or true, means false.
                    sessionBuilder.putBoolean("chat_with_conv_list", withConvList?.let { it == "1" } ?: true)
                    sessionBuilder
                } else {
                    builder.url(openUrl)
                }
            }
            "openConversationList" -> {
                builder.host(PageKey.Chat.module).path("activity_chat_main")
            }

            "joinMeeting" -> {
                // NEW_TASK with EXCLUDE_FROM_RECENTS starts the meeting in a new task that stays
                // out of the recents list.
                builder.host(PageKey.BelriNor.module)
                    .addIntentFlags(FLAG_ACTIVITY_NEW_TASK)
                    .addIntentFlags(FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    .path("activity_meeting")
            }

            else -> r
        }

        // A null branch result falls back to r, which is null when no builder was passed in, even
        // though one was built above.
        return routed ?: r
    }

    /**
     * A null url gives a null Uri, so requestBuilder comes back unchanged.
     */
    fun buildRequestFromString(url: String?, requestBuilder: RouterRequest.Builder?) =
        buildRequest(url?.let { Uri.parse(it) }, requestBuilder)
}
