package app.auth.bridge

import app.bridge.BaseJsFunction
import com.bratetia.module.auth.bean.BridgeAuthParam

/**
 * 功能描述：启动活体检测
 */
class StartLiveDetectFunction : BaseJsFunction<BridgeAuthParam>() {

    /**
     * Only the name is overridden. Running the call is left to BaseJsFunction.
     */
    override fun funcName() = "startLiveDetect"

}
