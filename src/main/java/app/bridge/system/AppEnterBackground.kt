/*
 * Sends the app to the background by starting the launcher's home activity. It returns success
 * only if ActivityUtil reports that the start went through, and otherwise an internal-error
 * failure.
 */
package app.bridge.system

import android.content.Intent
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2 as JsonObject
import app.util.ActivityUtil

class AppEnterBackground : BaseJsFunction<JsonObject>() {
    override fun run(source: IBridgeSource, param: JsonObject): JSFunctionResp {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // The new-task flag lets the home activity start in its own task, separate from the app's.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return if (ActivityUtil.startActivity(intent)) {
            JSFunctionResp.success()
        } else {
            JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "回到首页失败")
        }
    }

    override fun funcName(): String {
        return "appEnterBackground"
    }
}
