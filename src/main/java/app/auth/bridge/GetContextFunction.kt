package app.auth.bridge

import app.bridge.BaseJsFunction
import com.bratetia.module.auth.bean.BridgeAuthParam

/**
 * 功能描述：获取用户登录身份信息
 */
class GetContextFunction : BaseJsFunction<BridgeAuthParam>() {

    /**
     * Only the name is overridden. Running the call is left to BaseJsFunction.
     */
    override fun funcName() = "getContext"

}
