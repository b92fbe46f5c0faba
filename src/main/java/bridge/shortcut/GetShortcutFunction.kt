package bridge.shortcut

import app.bridge.BaseJsFunction
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionResp
import androidx.core.content.pm.ShortcutManagerCompat
import q.a.a_2
import q.a.c_2

/**
 * Returns every shortcut as {tag, title, subTitle, openUrl, withMainPage}, wrapped under "items".
 */
internal class GetShortcutFunction : BaseJsFunction<c_2>() {

    override fun run(source: IBridgeSource, param: c_2): JSFunctionResp {
        val items = a_2()
        ShortcutManagerCompat.getDynamicShortcuts(source.context()).forEach {
            val item = c_2().apply {
                F("tag", it.id)
                F("title", it.shortLabel)
                F("subTitle", it.longLabel)
                // Reads the extras written by CreateShortcutFunction. withMainPage is false when
                // the extra is absent.
                F("openUrl", it.intent.getStringExtra("open_url"))
                G("withMainPage", it.intent.getBooleanExtra("with_home_page", false))
            }
            items.v(item)
        }

        val result = c_2().apply {
            F("items", items)
        }
        return JSFunctionResp.success(result)
    }

    @ExecuteThread(thread = 2)
    override fun run(
        source: IBridgeSource,
        param: c_2,
        callback: IJSFunctionCallback
    ) {
        super.run(source, param, callback)
    }

    override fun funcName(): String {
        return "getAppShortcutItems"
    }
}
