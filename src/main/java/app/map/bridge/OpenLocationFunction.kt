/*
 * Implements the openLocation bridge call, which opens the in-app map page at a place the web page
 * supplies. run requests fine and coarse location permission and hands the outcome to
 * NavigatePermissionListener. On a grant, the page parameters are copied into a MapNavigateBean
 * and routed to the map module's activity_map_tx page. On a denial, the call fails with
 * PERMISSION_DENIED. NavigateResultCallback reports only success to the page.
 */
package app.map.bridge

import android.Manifest
import android.text.TextUtils
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.bratetia.library.router.impl.Callback
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.map.bean.MapNavigateBean
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.core.common.permission.PermissionListener
import app.core.library.permission.PermissionRequest
import json.JsonObject2

/**
 * 使用地址导航
 */
class OpenLocationFunction : BaseJsFunction<JsonObject2>() {

    override fun funcName(): String {
        return "openLocation"
    }

    override fun run(source: IBridgeSource, param: JsonObject2, callback: IJSFunctionCallback) {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PermissionRequest.with(source.context()).permission(*permissions).request(NavigatePermissionListener(param, source, callback))
    }

    class NavigatePermissionListener(private val param: JsonObject2, private val source: IBridgeSource, private val callback: IJSFunctionCallback) : PermissionListener {

        override fun onGranted(list: List<String>, isAllGranted: Boolean) {
            val bean = MapNavigateBean()
            bean.address = param.optString("address")
            // Missing coordinates default to 0.0 and a missing scale to 18, and these values are
            // passed on without range checks.
            bean.latitude = param.optDouble("latitude", 0.0)
            bean.longitude = param.optDouble("longitude", 0.0)
            bean.scale = param.optInt("scale", 18)
            // name and type are set only when non-empty, so otherwise the bean keeps its own
            // defaults.
            if (!TextUtils.isEmpty(param.optString("name"))) {
                bean.name = param.optString("name")
            }
            if (!TextUtils.isEmpty(param.optString("type"))) {
                bean.type = param.optString("type")
            }
            // The bean reaches the map page as a Parcelable under the key map_navigate_data.
            DGRouter.with(source.context()).host(PageKey.Map.module)
                .path("activity_map_tx")
                .putParcelable("map_navigate_data", bean)
                .forward(NavigateResultCallback(callback))
        }

        override fun onDenied(list: List<String>, isAllGranted: Boolean) {
            super.onDenied(list, isAllGranted)
            callback.onFail(ErrorCode.PERMISSION_DENIED.errCode, ErrorCode.PERMISSION_DENIED.errMsg)
        }

        class NavigateResultCallback(private val callback: IJSFunctionCallback) : Callback {
            override fun onSuccess(result: RouterResult) {
                // The success call carries no data, so the page learns only that routing
                // succeeded.
                callback.onSuccess()
            }

            override fun onError(errorResult: RouterErrorResult) {
            }

            override fun onCancel(request: RouterRequest?) {
            }

            override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
            }
        }
    }
}
