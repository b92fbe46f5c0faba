/*
 * Shows a loading dialog with a title and description in the host activity. It reuses the instance
 * already registered under "DGLoadingDialog", the same tag the hide function looks up.
 */
package app.uikit

import androidx.fragment.app.FragmentActivity
import app.bridge.BaseJsFunction
import com.bratetia.library.uikit.DGLoadingDialog
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2
import app.util.ActivityUtil

class ShowLoadingFunction : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        val activity = ActivityUtil.findActivity(source.context())
        val loadingDialog =
            if (activity is FragmentActivity) {
                val fragment =
                    activity.supportFragmentManager.findFragmentByTag(
                        "DGLoadingDialog"
                    )
                // Reusing the found fragment means repeated calls reconfigure the same instance
                // instead of constructing a new one.
                if (fragment != null) {
                    fragment as DGLoadingDialog
                } else {
                    null
                }
            } else {
                null
            }
        val title = param.optString("title")
        val desc = param.optString("desc")
        // The mask is on by default. maskClosable, which defaults to false, controls both closing
        // by touching outside and cancelling, for example with the back key.
        val needMask = param.optBoolean("needMask", true)
        val maskClosable = param.optBoolean("maskClosable", false)
        val dialog = (loadingDialog ?: DGLoadingDialog())
            .setTitle(title)
            .setMsg(desc)
            .setNeedMask(needMask)
            .setOnTouchOutside(maskClosable)
        dialog.setCancelable(maskClosable)
        dialog.showLoading(activity, "DGLoadingDialog")
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "showLoading"
    }
}
