/*
 * Hides the loading dialog that the show-loading function placed in the host activity's fragment
 * manager under the tag "DGLoadingDialog".
 */
package app.uikit

import androidx.fragment.app.FragmentActivity
import app.bridge.BaseJsFunction
import com.bratetia.library.uikit.DGLoadingDialog
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2
import app.util.ActivityUtil

class HideLoadingFunction : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        // When the host is not a FragmentActivity, no fragment has that tag, or the fragment is
        // another type, nothing is hidden but success is still returned.
        val loadingDialog =
            ActivityUtil.findActivity(source.context()).let {
                if (it is FragmentActivity) {
                    val dialog =
                        it.supportFragmentManager.findFragmentByTag(
                            "DGLoadingDialog"
                        )
                    if (dialog is DGLoadingDialog) {
                        dialog
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        loadingDialog?.hideLoading()
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "hideLoading"
    }
}
