/*
 * Clears a page's stored state when script calls clearCache. It clears the host's web cache when
 * the source is a WebViewHost, then deletes the app cache directory and the user's local and
 * session data, and reports success only after all of those return.
 */
package app.bridge.storage

import app.bridge.BaseJsFunction
import app.res.WebViewHost
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import data.storage.KvStore
import app.common.thread.MainThreadExecutor
import app.core.lib.util.tools.FileUtils
import json.JsonObject2

class ClearCache : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2, callback: IJSFunctionCallback) {
        if (source is WebViewHost) {
            source.clearCache(false)
        }
        // The directory and store clearing is handed to MainThreadExecutor, so run can return
        // before the callback fires.
        MainThreadExecutor.execute {
            clearCaches(source, callback)
        }

    }

    companion object {
        @JvmStatic
        fun clearCaches(source: IBridgeSource, callback: IJSFunctionCallback) {
            FileUtils.deleteDir(source.context().cacheDir)
            KvStore.instance.globalData().clearUserLocalData()
            KvStore.instance.globalData().clearUserSessionData()
            callback.onSuccess()
        }
    }

    override fun funcName(): String {
        return "clearCache"
    }
}
