/*
 * Gathers device, app, permission, memory, network and location details into one map and returns
 * it to the web caller. Device and screen values are filled once when the instance is built. Each
 * run call then writes its live values into the same map, overwriting them. Values from
 * RequestContext are added only when that service is present.
 */
package app.bridge.system

import android.Manifest
import android.os.Build
import app.bridge.BaseJsFunction
import app.channel.ChannelManager
import app.location.LocationService
import app.location.coord.CoordBase
import app.location.coord.GcjLatLng
import web.bridge.network.RequestContext
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGAuthService
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2 as JsonObject
import app.core.base.analytics.event.AnalyticsManager
import app.device.info.MemoryUtils
import lib.monitor.MemoryMonitor
import app.common.utils.AppInfo
import common.util.DeviceInfo2
import data.common.util.FeatureFlags
import lib.util.LocaleUtils
import common.util.NetworkUtils
import lib.util.NotificationUtils
import app.core.common.permission.PermissionHelper
import app.core.common.util.screen.ScreenUtils

class SystemInfo : BaseJsFunction<JsonObject>() {
    /**
     * Built once per instance, so values such as the screen size and language stay as they were
     * when the instance was created. Screen sizes are in dp: 1080 px at density 3.0 gives 360.
     */
    val systemInfo: MutableMap<String, Any?> = run {
        val locale = LocaleUtils.getCurrentLocale()
        mutableMapOf(
            "brand" to Build.BRAND,
            "rom" to FeatureFlags.getInstance().getRomName(),
            "model" to Build.MODEL,
            "clientVersion" to AppInfo.getAppVersionName(),
            "appVersion" to AppInfo.getAppVersionName(),
            "screenHeight" to (ScreenUtils.getScreenHeight() / ScreenUtils.getDensity()).toInt(),
            "screenWidth" to (ScreenUtils.getScreenWidth() / ScreenUtils.getDensity()).toInt(),
            "pixelRatio" to ScreenUtils.getDensity(),
            "language" to locale?.toLanguageTag(),
            "system" to DeviceInfo2.getSystemVersion(),
            "appId" to AppInfo.getAppId(),
        )
    }

    /**
     * The map is shared across calls. If RequestContext is absent on a later call, the launch,
     * channel and permission keys keep their values from an earlier call.
     */
    override fun run(source: IBridgeSource, param: JsonObject): JSFunctionResp {
        DGServiceManager.get<RequestContext>(RequestContext::class.java)?.let {
            systemInfo.put("launchFrom", it.getLaunchFromCode())
            systemInfo.put(
                "isFirstLaunch",
                ChannelManager.isFirstLaunch()
            )
            systemInfo.put("environment", it.environment())
            systemInfo.put("sessionId", it.getSessionId())
            systemInfo.put("channel", ChannelManager.channel)
            systemInfo.put("installChannel", ChannelManager.channel)
            systemInfo.put("promotionChannel", ChannelManager.firstInstallChannel)
            systemInfo.put(
                "microphoneAuthorized",
                PermissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)
            )
            systemInfo.put(
                "locationAuthorized",
                PermissionHelper.isGranted(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
            systemInfo.put(
                "storageAuthorized",
                PermissionHelper.isGranted(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
            systemInfo.put(
                "cameraAuthorized",
                PermissionHelper.isGranted(Manifest.permission.CAMERA)
            )
        }
        // The view's pixel size is divided by density to give dp, and it becomes 0 when there is
        // no source view.
        systemInfo["windowHeight"] =
            ((source.uiController().sourceView()?.height
                ?: 0) / ScreenUtils.getDensity()).toInt()
        systemInfo["windowWidth"] =
            ((source.uiController().sourceView()?.width
                ?: 0) / ScreenUtils.getDensity()).toInt()
        systemInfo["notificationAuthorized"] = NotificationUtils.areNotificationsEnabled()

        val authService = DGServiceManager.get(IDGAuthService::class.java)
        // uid is null when no auth service is registered.
        systemInfo["uid"] = authService?.getUid()
        systemInfo["deviceId"] =
            DeviceInfo2.getDeviceId()
        systemInfo["mem"] =
            MemoryMonitor.getUsedMemory().toInt()
        systemInfo["ip"] = AnalyticsManager.getInstance().getIpAddress()
        systemInfo["ipv6"] = AnalyticsManager.getInstance().getIpv6Address()
        systemInfo["carrier"] = NetworkUtils.getCarrierName()
        systemInfo["jsVersion"] = param.optString("jsVersion")
        systemInfo["mem"] = MemoryUtils.getProcessPss()
        systemInfo["freeMemory"] = MemoryUtils.getAvailableMemory()
        systemInfo["totalMemory"] = MemoryUtils.getTotalMemory()
        // A last known location is sent as "latitude,longitude". A wgs84 fix passes through
        // unchanged, and any other type goes through GcjLatLng first. With no known location, lbs
        // is null.
        val lbs =
            LocationService.getInstance().getLastKnownLocation()?.let { loc ->
                if ("wgs84" == loc.cootType)
                    "${loc.latLng?.latitude},${loc.latLng?.longitude}"
                else {
                    val gaodeLatLng: CoordBase = GcjLatLng(loc.latLng)
                    "${gaodeLatLng.latitude},${gaodeLatLng.longitude}"
                }
            }
        systemInfo["lbs"] = lbs
        return JSFunctionResp.success(systemInfo)
    }

    /**
     * The callback variant only delegates to the base implementation. The annotation selects the
     * thread it runs on.
     */
    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: JsonObject, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

    override fun funcName(): String {
        return "getSystemInfo"
    }
}
