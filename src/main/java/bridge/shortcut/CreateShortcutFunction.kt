/*
 * Handles the JS bridge call "createAppShortcutItems", which replaces the app's dynamic launcher
 * shortcuts with the list the page sends. run first checks that the launcher supports shortcuts.
 * It then builds one ShortcutInfoCompat per item and stops at the first item with a missing tag, a
 * missing title or an icon that can't be decoded. Nothing changes on the device until every item
 * passes and the count fits the per-activity limit; only then are the old dynamic shortcuts
 * removed and the new ones added. An absent or empty list just clears them.
 */
package bridge.shortcut

import androidx.core.graphics.drawable.IconCompat
import app.core.base.util.codec.Base64Util
import app.core.common.util.helper.BitmapUtil
import app.res.ErrorCode
import app.bridge.BaseJsFunction
import com.bratetia.module.common.view.SchemeFilterActivity
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import json.JsonObject2

internal class CreateShortcutFunction : BaseJsFunction<JsonObject2>() {

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(source.context())) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "当前系统不支持创建快捷入口")
        }
        // A limit of zero is refused here too, so on such a device an empty items list cannot be
        // used to clear shortcuts.
        if (ShortcutManagerCompat.getMaxShortcutCountPerActivity(source.context()) == 0) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "当前系统不支持创建快捷入口")
        }

        val items = param.optJSONArray("items")
        if (items == null || items.length() == 0) {
            // 删除原有快捷方式
            ShortcutManagerCompat.removeAllDynamicShortcuts(source.context())
            return JSFunctionResp.success()
        }

        val shortcutList = mutableListOf<ShortcutInfoCompat>()
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i)
            // The tag becomes the shortcut id, which GetShortcutFunction returns as tag.
            val tag = item.optString("tag")
            if (tag.isNullOrEmpty()) {
                return JSFunctionResp.fail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "index[$i] tag 不可为空")
            }
            val title = item.optString("title")
            if (title.isNullOrEmpty()) {
                return JSFunctionResp.fail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "index[$i] title 不可为空")
            }

            var iconStr = item.optString("icon")

            // 去掉 data URI 前缀，只保留逗号后的 Base64 内容
            if (iconStr.contains(",")) {
                // For "data:image/png;base64,AAAA" only "AAAA" is kept; a string without a comma
                // is decoded as it stands.
                iconStr = iconStr.split(",")[1]
            }

            val iconBitmap = Base64Util.decode(iconStr)
            val bitmap = BitmapUtil.decodeBitmap(iconBitmap, 0)
            if (bitmap == null) {
                return JSFunctionResp.fail(
                    ErrorCode.NON_EMPTY_PARAMETER.errCode,
                    "index[$i] 解析icon图片失败"
                )
            }

            // The shortcut opens SchemeFilterActivity, and GetShortcutFunction reads these two
            // extras back as withMainPage and openUrl.
            val intent = SchemeFilterActivity.createIntent(source.context())
            intent.putExtra("with_home_page", true)
            intent.putExtra("open_url", item.optString("openUrl"))

            val shortcut = ShortcutInfoCompat.Builder(source.context(), tag)
                .setIntent(intent)
                .setShortLabel(title)
                .setLongLabel(item.optString("subtitle"))
                .setIcon(IconCompat.createWithBitmap(bitmap))
                .build()
            shortcutList.add(shortcut)
        }

        // The count is checked only after every item is built: with a limit of 4, five valid items
        // fail here and the existing shortcuts stay as they were.
        val maxCount = ShortcutManagerCompat.getMaxShortcutCountPerActivity(source.context())
        if (shortcutList.size > maxCount) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "快捷入口数量超过上限 $maxCount")
        }

        ShortcutManagerCompat.removeAllDynamicShortcuts(source.context())
        ShortcutManagerCompat.addDynamicShortcuts(source.context(), shortcutList)

        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "createAppShortcutItems"
    }
}
