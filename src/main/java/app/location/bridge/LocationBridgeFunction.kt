/*
 * Exposes a JS bridge function that returns the device's current position to the web page. run
 * asks for fine and coarse location permission: a denial fails with PERMISSION_DENIED, a grant
 * hands off to getLocation. getLocation checks the system location switch and may show a dialog
 * that leads to settings. Otherwise it requests a single fix from LocationService and maps it into
 * a JsonObject2 for callback.onSuccess. Failures go through callback.onFail with an ErrorCode.
 */
package app.location.bridge

import android.Manifest
import android.content.Context
import app.bridge.BaseJsFunction
import app.location2.LocationUtils
import app.res.ErrorCode
import com.bratetia.library.location.model.DGLocationInfo
import com.bratetia.library.location.model.DGLocationOption
import com.bratetia.library.uikit.dialog.DGDialogConfig
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.module.base.R
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.location.LocationService
import app.core.common.permission.PermissionListener
import app.core.library.permission.PermissionRequest
import app.util.ActivityUtil
import androidx.core.content.ContextCompat
import json.JsonObject2

/**
 * 获取用户当前的地理位置
 */
class LocationBridgeFunction : BaseJsFunction<JsonObject2>() {

    /**
     * The name the web page uses to call this function; LocationBridgeModule registers it.
     */
    override fun funcName(): String {
        return "getLocation"
    }

    @ExecuteThread(thread = 0)
    override fun run(source: IBridgeSource, param: JsonObject2, callback: IJSFunctionCallback) {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PermissionRequest.with(source.context())
            .permission(*permissions)
            .request(object : PermissionListener {
                // isAllGranted is not checked here, so whatever onGranted delivers leads to a
                // lookup.
                override fun onGranted(list: List<String>, isAllGranted: Boolean) {
                    getLocation(source.context(), param, callback)
                }

                override fun onDenied(list: List<String>, isAllGranted: Boolean) {
                    super.onDenied(list, isAllGranted)
                    // A denial reports the generic PERMISSION_DENIED message and makes no location
                    // request.
                    callback.onFail(ErrorCode.PERMISSION_DENIED.errCode, ErrorCode.PERMISSION_DENIED.errMsg)
                }
            })
    }

    /**
     * 定位开关已开启时获取一次定位，否则按需提示去设置
     */
    private fun getLocation(context: Context, param: JsonObject2, callback: IJSFunctionCallback) {
        // Without an Activity the dialog cannot be shown, so the call returns without ever
        // invoking the callback.
        val activity = ActivityUtil.findActivity(context) ?: return
        // Privacy consent is set on the Tencent location SDK before any location check or request
        // below.
        TencentLocationManager.setUserAgreePrivacy(true)
        if (!LocationUtils.isLocationEnabled(activity)) {
            // Unless showOpenSetting is true, the call fails at once instead of prompting the
            // user.
            if (!param.optBoolean("showOpenSetting")) {
                callback.onFail(ErrorCode.PERMISSION_DENIED.errCode, "已授权但未开启定位功能")
                return
            }
            // Both buttons report the same failure, so the page must call again once the user has
            // turned location on.
            val locationErrorDialog = DGDialogFragment.create()
                .setContent(R.string.common_permission_location_format)
                .setAutoDismiss(true)
                .setNegativeButton(R.string.common_permission_cancel, ContextCompat.getColor(context, R.color.colorGray)) { _: Int, _: DGDialogConfig.Button, _: DGDialogFragment ->
                    callback.onFail(ErrorCode.PERMISSION_DENIED.errCode, "已授权但未开启定位功能")
                }
                .setPositiveButton(R.string.common_permission_setting) { _, _, _ ->
                    callback.onFail(ErrorCode.PERMISSION_DENIED.errCode, "已授权但未开启定位功能")
                    // onFail runs before settings open, so the page hears the failure without
                    // waiting for the user to come back.
                    LocationUtils.openLocationSettings(context)
                }
                .build()
            locationErrorDialog.showDialog(activity, "showLocationDeniedPermissions")
            // Returning here means no location request is made while location is switched off.
            return
        }
        // One-shot request; the page's type parameter is passed unchanged as the coordinate type.
        LocationService.getInstance().requestLocation(
            DGLocationOption.Builder()
                .setOnceTask(true)
                .setInterval(5000)
                .setSetCoorType(param.optString("type")).build()
        ) { isSuccess: Boolean, locationInfo: DGLocationInfo? ->
            if (locationInfo == null || locationInfo.latLng == null || locationInfo.code != 0) {
                // isSuccess is ignored. A null result, a null latLng or any nonzero code counts as
                // failure, and the SDK's reason is forwarded when present.
                callback.onFail(ErrorCode.INNER_ERROR.errCode, locationInfo?.reason ?: "位置获取失败")
                return@requestLocation
            }
            val result = JsonObject2()
            result.put("latitude", locationInfo.latLng.latitude)
            result.put("longitude", locationInfo.latLng.longitude)
            result.put("speed", locationInfo.speed)
            result.put("accuracy", locationInfo.accuracy)
            result.put("altitude", locationInfo.altitude)
            result.put("course", locationInfo.course)
            // address is null when the result carries no address object.
            result.put("address", locationInfo.address?.address)
            callback.onSuccess(result)
        }
    }
}
