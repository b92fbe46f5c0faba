/*
 * Keeps the requestXDAuth name answering: every call fails with FUNCTION_NOT_IMPL and a message
 * pointing the page to requestDBAuth or requestAuth, without reading its parameter.
 */
package app.auth.bridge

import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.bratetia.module.auth.bean.BridgeAuthParam
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp

class RequestXdAuthFunction : BaseJsFunction<BridgeAuthParam>() {

    override fun funcName() = "requestXDAuth"

    override fun run(source: IBridgeSource, param: BridgeAuthParam): JSFunctionResp {
        return JSFunctionResp.fail(
            ErrorCode.FUNCTION_NOT_IMPL.errCode,
            "功能已弃用，请使用requestDBAuth 或者 requestAuth方法"
        )
    }

}
