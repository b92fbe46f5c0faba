/*
 * Reports AuthManager's auth type to the page as verifyFaceType, with no network call and no use
 * of the parameter.
 */
package app.auth.bridge

import app.auth.AuthManager
import app.bridge.BaseJsFunction
import com.bratetia.module.auth.bean.BridgeAuthParam
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2

/**
 * 功能描述：验证人脸识别开开关function
 */
class VerifyFaceTypeFunction : BaseJsFunction<BridgeAuthParam>() {

    /**
     * The call always succeeds; the value is whatever getAuthType returns at that moment.
     */
    override fun run(source: IBridgeSource, param: BridgeAuthParam): JSFunctionResp {
        return JSFunctionResp.success(
            JsonObject2().put(
                "verifyFaceType",
                AuthManager.getAuthType()
            )
        )
    }

    override fun funcName() = "verifyFaceType"

}
