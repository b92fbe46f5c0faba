/*
 * Handles the showToast bridge call synchronously. It adjusts the duration, rejects an empty title
 * with a failure response, and otherwise shows an info, error or success toast chosen by the icon
 * field before returning success.
 */
package app.uikit

import android.text.TextUtils
import com.bratetia.library.uikit.DGToast
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.res.ErrorCode
import app.bridge.BaseJsFunction
import json.JsonObject2

/**
 * 显示消息提示框
 */
class ShowToastFunction : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        val icon = param.optString("icon") // 图标：info / error，其余按 success 显示
        val title = param.optString("title") //文案
        // A missing duration reads as 0. The value 1500 itself passes unchanged, while 1501 or
        // 2000 become 1.
        var duration = param.optInt("duration", 0)
        // 超过 1500 时按 1 传入
        if (duration > 1500) {
            duration = 1
        }
        // An empty title returns the NON_EMPTY_PARAMETER failure and no toast is shown.
        if (TextUtils.isEmpty(title)) {
            return JSFunctionResp.fail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "title 不可为空")
        }

        if ("info" == icon) {
            DGToast.toastInfo(title, duration)
        } else if ("error" == icon) {
            DGToast.toastError(title, duration)
        } else {
            DGToast.toastSuccess(title, duration)
        }
        return JSFunctionResp.success()
    }

    override fun funcName(): String = "showToast"
}
