/*
 * Gets the device's current position once through the Tencent location SDK and publishes it, with
 * an address, through mLocationLiveData. Construction gets the location manager and at once makes
 * a single fresh-location request, with callbacks on the main looper. A successful fix becomes a
 * Location, which queryLocationAddress sends to the remote geocoder before posting it. onCleared
 * detaches the listener and drops the manager.
 */
package com.bratetia.module.chat.session.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import core.base.BaseViewModel
import app.chat.ImManager
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.module.network.biz.BizCallback
import com.google.gson.JsonObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager

class LocationSenderViewModel : BaseViewModel() {

    /**
     * Gets one Location per successful fix, after the geocoder replies, fails or throws; a fix
     * with an error code posts nothing.
     */
    val mLocationLiveData = MutableLiveData<Location>()

    /**
     * The fields are mutable because the geocoder reply overwrites address and title on this same
     * instance before it is posted.
     */
    open class Location constructor(var lat: Double, var lng: Double, var title: String?, var address: String?)

    private var mTencentLocationListener: TencentLocationListener? = null

    private var mLocationManager: TencentLocationManager? = null


    init {
        // Privacy consent is set before the manager is obtained and before any request is made.
        TencentLocationManager.setUserAgreePrivacy(true)
        mLocationManager = TencentLocationManager.getInstance(FrameworkFacade.getInstance().context)
        initLocationListener()
    }


    private fun initLocationListener(){
        mTencentLocationListener = object : TencentLocationListener {
            override fun onLocationChanged(
                tencentLocation: TencentLocation,
                error: Int,
                reason: String
            ) {
                // Any other error code is dropped without notice, so observers get no value for
                // that attempt.
                if (error == TencentLocation.ERROR_OK) {
                    val loc = Location(
                        tencentLocation.latitude,
                        tencentLocation.longitude,
                        tencentLocation.name,
                        tencentLocation.address
                    )
                    queryLocationAddress(loc)
                }
            }

            override fun onStatusUpdate(name: String, status: Int, desc: String) {

            }
        }
        // A null request asks for a single fix; the non-null assertion holds because the listener
        // was assigned just above.
        mLocationManager?.requestSingleFreshLocation(null, mTencentLocationListener!!, Looper.getMainLooper())
    }

    // Resolves address and landmark title; the location is posted whether or not the lookup succeeds
    private fun queryLocationAddress(location: Location) {
        try {
            // The geocoder takes one "lat,lng" string; for example, 31.23 and 121.47 become
            // "31.23,121.47".
            val latLng = "${location.lat},${location.lng}"
            ImManager.remoteService.geocoder(latLng).enqueue(object : BizCallback<JsonObject>() {
                override fun onFailed(code: Int, msg: String?) {
                    super.onFailed(code, msg)
                    mLocationLiveData.postValue(location)
                }

                override fun onSuccess(t: JsonObject?) {
                    t?.run {
                        val result = getAsJsonObject("result")
                        result?.run {
                            val address = get("address")
                            address?.run {
                                // Only a present string value replaces the SDK address; otherwise
                                // the SDK's own address is kept.
                                asString?.let { location.address = it }
                            }
                            // The title comes from result.address_reference.landmark_l2.title; if
                            // any level is missing, the SDK's place name stays.
                            val addressReference = getAsJsonObject("address_reference")?.getAsJsonObject("landmark_l2")
                            addressReference?.run {
                                get("title")?.asString?.let { location.title = it }
                            }
                        }
                    }
                    // postValue can be called from any thread; the location is posted even when
                    // the reply body is null.
                    mLocationLiveData.postValue(location)
                }
            })
        } catch (e: Exception) {
            mLocationLiveData.postValue(location)
        }
    }

    override fun onCleared() {
        super.onCleared()
        mLocationManager?.removeUpdates(mTencentLocationListener)
        mLocationManager = null
    }
}
