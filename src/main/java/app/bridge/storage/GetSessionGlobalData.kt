package app.bridge.storage

import app.bridge.BaseJsFunction
import app.bridge.page.PageHost
import app.res.ErrorCode
import com.bratetia.module.bridge.bean.BridgeStorageReq
import com.bratetia.module.bridge.bean.BridgeStorageResp
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionResp
import data.convert.CompositeConverterFactory
import data.storage.KvStore

/**
 * Answers getSessionGlobalData the same way the local reader works, but against session storage.
 * With open set it reads the global session store by key only; otherwise it reads the user session
 * store scoped by key, page key and source, with no uid. Found values are converted and returned
 * with their key in a BridgeStorageResp. The callback form of run only carries the ExecuteThread
 * annotation.
 */
class GetSessionGlobalData : BaseJsFunction<BridgeStorageReq>() {
    // Uses the page URL when the page has no host
    fun getPageKey(source: IBridgeSource): String? {
        // Throws if the source is not a PageHost; only the non-open branch calls this.
        val bean = (source as PageHost).pageConfig().pageInfo
        return if (bean.pageHost.isNullOrEmpty()) bean.pageUrl else bean.pageHost
    }

    override fun run(source: IBridgeSource, param: BridgeStorageReq): JSFunctionResp {
        val value: Any?
        if (param.key.isNullOrEmpty()) {
            return JSFunctionResp.fail(ErrorCode.PARAMETER_RANGE_ERROR.errCode, "key 不可为空")
        }
        val result = if (param.open) {
            KvStore.instance.globalData().getGlobalSessionData(param.key)?.value
        } else {
            KvStore.instance.globalData().getUserSessionData(param.key, getPageKey(source), param.source)?.value
        }

        val converter =
            CompositeConverterFactory.getDefault().createBodyConverter(Any::class.java)
        // Uses the raw string when the factory gives no converter or the conversion yields null.
        value = converter?.convert(result)?: result
        // Checked on the unconverted string, so an empty stored value is reported as
        // DATA_DOES_NOT_EXIST rather than returned.
        if (result.isNullOrEmpty()) {
            val resp = ErrorCode.DATA_DOES_NOT_EXIST
            return JSFunctionResp.fail(resp.errCode, resp.errMsg)
        }
        val resp = BridgeStorageResp(param.key, value)
        return JSFunctionResp.success(resp)
    }

    @ExecuteThread(thread = 2)
    override fun run(
        source: IBridgeSource,
        param: BridgeStorageReq,
        callback: IJSFunctionCallback
    ) {
        super.run(source, param, callback)
    }

    override fun funcName(): String {
        return "getSessionGlobalData"
    }
}
