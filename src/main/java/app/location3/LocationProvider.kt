/*
 * Feeds location fixes from the location SDK into a map through a LocationSource. The map calls
 * activate, which stores its callback and starts updates every 3000 ms on the main looper. Each
 * successful fix is copied into an Android Location, forwarded to that callback and cached in
 * lastLatLng. deactivate stops updates and drops the manager and request, and the next activate
 * rebuilds them.
 */
package app.location3

import android.location.Location
import android.os.Looper
import com.bratetia.library.base.FrameworkFacade
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import core.base.BaseViewModel

class LocationProvider: BaseViewModel() {

    /**
     * Map callback stored by activate; fixes are ignored until it is set, and deactivate leaves it
     * in place.
     */
    private var changedListener: com.tencent.tencentmap.mapsdk.maps.LocationSource.OnLocationChangedListener? = null
    private var locationManager:TencentLocationManager? = null
    private var locationRequest:TencentLocationRequest? = null
    private var listener:TencentLocationListener? = null
    /**
     * Assigned by initLocationListener during init, so it is ready as soon as construction
     * finishes.
     */
    lateinit var locationSource:LocationSource
        private set
    var lastLatLng: LatLng? = null
        private set

    init {
        TencentLocationManager.setUserAgreePrivacy(true)
        locationManager = TencentLocationManager.getInstance(FrameworkFacade.getInstance().context)
        locationRequest = TencentLocationRequest.create()
                .setInterval(3000)
                .setAllowGPS(true)
        initLocationListener()
    }

    fun initLocationListener() {
        listener = object : TencentLocationListener {
            override fun onLocationChanged(tencentLocation: TencentLocation, error: Int, reason: String) {
                // Fixes with a nonzero error are dropped silently, and lastLatLng changes only
                // while a map callback is registered.
                if (error == 0) {
                    if (changedListener != null) {
                        lastLatLng = LatLng(tencentLocation.latitude, tencentLocation.longitude)
                        val changedLocation = Location(tencentLocation.provider)
                        changedLocation.latitude =  tencentLocation.latitude
                        changedLocation.longitude =  tencentLocation.longitude
                        changedLocation.accuracy =  tencentLocation.accuracy
                        changedLocation.bearing =  tencentLocation.bearing
                        changedListener?.onLocationChanged(changedLocation)
                    }
                }
            }

            override fun onStatusUpdate(name: String, status: Int, desc: String) {
            }
        }

        locationSource = object : LocationSource {
            override fun activate(onLocationChangedListener: com.tencent.tencentmap.mapsdk.maps.LocationSource.OnLocationChangedListener) {
                changedListener = onLocationChangedListener
                // Rebuilt here because deactivate nulls both, which lets the source be activated
                // again after deactivation.
                if (locationManager == null) {
                    locationManager = TencentLocationManager.getInstance(FrameworkFacade.getInstance().context)
                }
                if (locationRequest == null) {
                    locationRequest = TencentLocationRequest.create()
                            .setInterval(3000)
                            .setAllowGPS(true)
                }
                // Updates are delivered on the main looper, so changedListener and lastLatLng are
                // touched on the main thread.
                locationManager?.requestLocationUpdates(locationRequest, listener, Looper.getMainLooper())
            }

            override fun deactivate() {
                locationManager?.removeUpdates(listener)
                // Once these are null, a later activate() creates them again, so updates
                // resume. changedListener is left set.
                locationManager = null
                locationRequest = null
            }

        }
    }
}
