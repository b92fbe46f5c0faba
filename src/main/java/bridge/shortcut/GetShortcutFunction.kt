package bridge.shortcut

import app.bridge.BaseJsFunction
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionResp
import f.i.e.e.d_2
import q.a.a_2
import q.a.c_2

/**
 * Returns every shortcut as {tag, title, subTitle, openUrl, withMainPage}, wrapped under "items".
 */
internal class GetShortcutFunction : BaseJsFunction<c_2>() {

    override fun run(source: IBridgeSource, param: c_2): JSFunctionResp {
        val items = a_2()
        d_2.d(source.context()).forEach {
            val item = c_2().apply {
                F("tag", it.b())
                F("title", it.h())
                F("subTitle", it.f())
                // Reads the extras written by CreateShortcutFunction. withMainPage is false when
                // the extra is absent.
                F("openUrl", it.c().getStringExtra("open_url"))
                G("withMainPage", it.c().getBooleanExtra("with_home_page", false))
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
