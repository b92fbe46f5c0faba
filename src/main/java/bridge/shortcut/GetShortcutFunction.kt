/*
 * Handles "getAppShortcutItems" by returning each current dynamic shortcut as a JSON object under
 * "items". Each object holds the shortcut's id, its labels and the extras that
 * CreateShortcutFunction put on its intent.
 */
package bridge.shortcut

import app.bridge.BaseJsFunction
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionResp
import androidx.core.content.pm.ShortcutManagerCompat
import json.JsonArray
import json.JsonObject2

internal class GetShortcutFunction : BaseJsFunction<JsonObject2>() {

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        val items = JsonArray()
        ShortcutManagerCompat.getDynamicShortcuts(source.context()).forEach {
            val item = JsonObject2().apply {
                put("tag", it.id)
                put("title", it.shortLabel)
                put("subTitle", it.longLabel)
                // A shortcut whose intent has no open_url extra yields null here, and a missing
                // with_home_page extra reads as false.
                put("openUrl", it.intent.getStringExtra("open_url"))
                put("withMainPage", it.intent.getBooleanExtra("with_home_page", false))
            }
            items.put(item)
        }

        val result = JsonObject2().apply {
            put("items", items)
        }
        return JSFunctionResp.success(result)
    }

    /**
     * This override only adds the ExecuteThread annotation and passes the call on to the base
     * class.
     */
    @ExecuteThread(thread = 2)
    override fun run(
        source: IBridgeSource,
        param: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        super.run(source, param, callback)
    }

    override fun funcName(): String {
        return "getAppShortcutItems"
    }
}
