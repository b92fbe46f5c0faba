/*
 * Persists a session value from script and extends JSFunctionBase directly. After the key check,
 * the data is converted to text by the bridge's JSON converter. It is written to the global
 * session store when open is set, or otherwise to the user session store keyed by page key and
 * scope, with no uid.
 */
package app.bridge.storage

import app.bridge.page.PageHost
import app.res.ErrorCode
import com.bratetia.module.bridge.bean.BridgeStorageReq
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionBase
import com.tencent.smtt.bridge.api.JSFunctionResp
import com.tencent.smtt.bridge.core.Bridge
import data.storage.KvStore

class SetSessionGlobalData : JSFunctionBase<BridgeStorageReq>() {
    // Uses the page URL when the page has no host
    fun getPageKey(source: IBridgeSource): String? {
        val bean = (source as PageHost).pageConfig().pageInfo
        return if (bean.pageHost.isNullOrEmpty()) bean.pageUrl else bean.pageHost
    }

    override fun run(source: IBridgeSource, param: BridgeStorageReq): JSFunctionResp {
        if (param.key.isNullOrEmpty()) {
            return JSFunctionResp.fail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "key 不可为空")
        }
        // Conversion follows the key check here, so rejected requests skip it. The String? cast
        // throws if the converter returns a non-string.
        val value: String? =
            Bridge.getBridgeConfig(source).nextJsonConverter(param.data).convert(param.data) as String?
        if (param.open) {
            KvStore.instance.globalData().setGlobalSessionData(param.key, value)
        } else {
            // Calls getPageKey, so this branch needs a PageHost source.
            KvStore.instance.globalData().setUserSessionData(param.key, value, getPageKey(source), param.scope)
        }
        return JSFunctionResp.success()
    }

    @ExecuteThread(thread = 2)
    override fun run(
        source: IBridgeSource,
        param: BridgeStorageReq,
        callback: IJSFunctionCallback
    ) {
        // Only the ExecuteThread annotation is added; the body defers to JSFunctionBase.
        super.run(source, param, callback)
    }

    override fun funcName(): String {
        return "setSessionGlobalData"
    }
}
