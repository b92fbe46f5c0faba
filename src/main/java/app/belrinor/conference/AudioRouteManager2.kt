/*
 * Tracks the call's audio output state and switches the terminal SDK's mobile audio route.
 * switchAudioRoute prefers a route saved by setManualRoute on the shared instance; otherwise
 * selectAudioRoute picks loudspeaker or default from the headset flag. Both paths end in
 * setAudioRoute, the only method that calls the SDK and updates currentAudioRoute. The
 * availability flags are set from outside and read by isRouteAvailable.
 */
package app.belrinor.conference

import app.util.LogUtil
import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute
import com.huawei.ecterminalsdk.models.TsdkManager

/**
 * 管理当前音频输出设备状态，提供动态切换不同音频输出设备的方法。
 */
open class AudioRouteManager2 {
    var isHeadsetConnected = false
    /**
     * Stays uninitialized until setManualRoute(true) runs, and reading it earlier throws, which is
     * why switchAudioRoute checks isInitialized first.
     */
    lateinit var userSettingAudioRoute: TsdkMobileAuidoRoute
    var isBluetoothAvailable: Boolean = false
    var isWiredHeadsetAvailable: Boolean = false
    var currentAudioRoute: TsdkMobileAuidoRoute = TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT
    var isAutoRouteEnabled: Boolean = false
    val loudspeakerRoute: TsdkMobileAuidoRoute = TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER
    val defaultAudioRoute = TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT
    val loudspeakerFallbackRoute = TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER
    var routeChangeAllowed = true
    /**
     * Evaluated once at construction, when both flags are still false, so it starts false and does
     * not follow later changes to them.
     */
    var isSwitchPending = isWiredHeadsetAvailable || isBluetoothAvailable

    /**
     * 根据索引获取音频输出设备类型
     * @param index Int 音频输出设备类型索引
     */
    fun getAudioRouteByIndex(index: Int): TsdkMobileAuidoRoute{
        // Indexes 0 to 4 map to fixed routes; any other value, such as -1 or 7, falls back to the
        // default route.
        return when(index){
            0 -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT
            1 -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER
            2 -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_BLUETOOTH
            3 -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_EARPIECE
            4 -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_HEADSET
            else -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT
        }
    }

    /**
     * 根据是否连接耳机及是否强制使用默认设备，选择音频输出设备
     * @param forceUse Boolean 是否强制使用默认音频输出设备
     * @param connectHeadset Boolean 是否已连接耳机
     * @return Boolean
     */
    fun selectAudioRoute(forceUse: Boolean, connectHeadset: Boolean): Boolean{
        isHeadsetConnected = connectHeadset
        return if (forceUse){
            setAudioRoute(defaultAudioRoute)

        } else{
            // When not forced, selectAudioRoute(false, true) goes to the loudspeaker route and
            // selectAudioRoute(false, false) to the default route.
            if (isHeadsetConnected){
                setAudioRoute(loudspeakerFallbackRoute)
            }else{
                setAudioRoute(defaultAudioRoute)
            }
        }
    }

    /**
     * 切换音频输出设备
     * @param audioSwitch 目标音频输出设备类型
     */
    fun setAudioRoute(audioSwitch: TsdkMobileAuidoRoute): Boolean {
        var result = false
        LogUtil.logWithDeviceInfo("SwitchAudioRouteManager setAudioRoute = $audioSwitch")
        // With no SDK instance nothing is switched, currentAudioRoute keeps its old value and
        // false is returned.
        if (TsdkManager.getInstance() != null){
            val sdk = TsdkManager.getInstance()
            LogUtil.logWithDeviceInfo("切换声音路由成功+${audioSwitch}")
            sdk.callManager.setMobileAudioRoute(audioSwitch)
            // Recorded only after the SDK call, so a later setManualRoute captures the route that
            // was actually requested.
            currentAudioRoute = audioSwitch
            result = true
        }else{
            LogUtil.logWithDeviceInfo("切换声音路由失败")
        }
        return result
    }

    /**
     * 切换音频路由
     * @param activeRoute Boolean 是否强制使用默认音频输出设备
     * @param connectHeadset Boolean 是否已连接耳机
     * @param useUserSetting Boolean 是否使用用户的音频设置
     * @return Boolean
     */
    fun switchAudioRoute(activeRoute: Boolean, connectHeadset: Boolean, useUserSetting: Boolean): Boolean{
        // The saved route is read from, and applied through, the shared companion instance rather
        // than this object; without a saved route it falls back to the force and headset rule.
        return if (useUserSetting && instance::userSettingAudioRoute.isInitialized){
            instance.setAudioRoute(instance.userSettingAudioRoute)
        }else{
            selectAudioRoute(activeRoute, connectHeadset)
        }

    }

    /**
     * 输出设备是否可用：蓝牙和有线耳机需已连接，其余设备始终可用
     * @param route 目标音频输出设备类型
     */
    fun isRouteAvailable(route: TsdkMobileAuidoRoute): Boolean {
        return when (route) {
            TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_BLUETOOTH -> isBluetoothAvailable
            TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_HEADSET -> isWiredHeadsetAvailable
            else -> true
        }
    }

    /**
     * 标记当前音频输出设备为用户手动选择，之后按用户设置切换
     * @param manual Boolean 是否为手动选择
     */
    fun setManualRoute(manual: Boolean) {
        if (manual) {
            // Snapshots the route last set by setAudioRoute; calling with false leaves any earlier
            // snapshot in place.
            userSettingAudioRoute = currentAudioRoute
        }
        isAutoRouteEnabled = manual
    }

    companion object {

        /**
         * Created once on first access, and the initializer is guarded so that concurrent first
         * calls share one object.
         */
        val instance: AudioRouteManager2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioRouteManager.getInstance()
        }

        @JvmStatic
        fun getInstanceLazy(): AudioRouteManager2 = instance

    }

}
