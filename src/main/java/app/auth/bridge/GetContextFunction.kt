package app.auth.bridge

import app.auth.AuthManager
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.bratetia.module.auth.bean.BridgeAuthParam
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2

/**
 * 功能描述：获取用户登录身份信息
 */
class GetContextFunction : BaseJsFunction<BridgeAuthParam>() {

    /**
     * The logged-in user's uid and login state, as login stored them. With no one logged in the
     * call fails with DATA_DOES_NOT_EXIST.
     */
    override fun run(source: IBridgeSource, param: BridgeAuthParam): JSFunctionResp {
        val authManager = AuthManager.getInstance()
        val uid = authManager.getUid()
        if (uid.isNullOrEmpty()) {
            return JSFunctionResp.fail(ErrorCode.DATA_DOES_NOT_EXIST.errCode, "未登录")
        }
        return JSFunctionResp.success(JsonObject2().put("uid", uid).put("state", authManager.getState()))
    }

    override fun funcName() = "getContext"

}
