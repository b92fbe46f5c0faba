/*
 * Gets single location fixes from the Android LocationManager and turns them into DGLocationInfo
 * results. requestLocation queues the caller's callback and asks for one update on the main
 * looper. onLocationChanged converts the fix, passes it to all queued callbacks and saves the raw
 * Location in DGLocationStore. getLastKnownLocation reads the GPS provider's last fix and falls
 * back to that saved copy. init must run first, because these paths read context, locationManager
 * or locationStore.
 */
package app.location.provider;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.bratetia.library.location.model.DGAddress;
import com.bratetia.library.location.model.DGLatLng;
import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.library.location.model.DGLocationOption;
import com.bratetia.library.location.model.DGLocationStore;

import app.location.LocationCallback;
import app.location.coord.GcjLatLng;
import app.location.coord.Wgs84LatLng;

import java.util.List;
import java.util.Locale;

public class AndroidLocationProvider extends BaseLocationProvider implements LocationListener {
    public static final String TAG = AndroidLocationProvider.class.getSimpleName();

    /**
     * Key under which the latest fix is saved to and read back from DGLocationStore.
     */
    private static final String LOCATION_MANAGER_PROVIDER_ID = "location_manager_provider_id";

    public Context context;
    public LocationManager locationManager;
    public DGLocationStore locationStore;
    /**
     * This field is set only through setOption. toLocationInfo reads it, not the option passed to
     * requestLocation.
     */
    public DGLocationOption option;

    @Override
    public void setOption(DGLocationOption option) {
        this.option = option;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void requestLocation(DGLocationOption option, LocationCallback callback) {
        // These early returns drop the callback without calling it, so the caller never gets an
        // answer.
        if (null == option) {
            return;
        }
        if (lacksPermission()) {
            return;
        }
        if (null != callback) {
            // Several requests made before a fix arrives all wait in this queue and are answered
            // together by the first onLocationChanged.
            this.callbacks.add(callback);
        }
        Criteria criteria = buildCriteria(option);
        // This object is the listener and runs on the main thread. requestSingleUpdate delivers
        // one fix and then stops.
        this.locationManager.requestSingleUpdate(criteria, this, Looper.getMainLooper());
    }

    /**
     * checkSelfPermission returns 0 for a granted permission, so this is true only when neither
     * fine nor coarse location is granted.
     */
    public final boolean lacksPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                != 0 && androidx.core.content.ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != 0;
    }

    public final Criteria buildCriteria(DGLocationOption option) {
        // locationMode must be non-null, because a switch on a null enum throws
        // NullPointerException.
        final DGLocationOption.LocationMode mode = option.locationMode;
        Criteria criteria = new Criteria();
        switch (mode) {
            case HIGH_ACCURACY:
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
                criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
                criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
                criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
                criteria.setPowerRequirement(Criteria.POWER_HIGH);
                break;
            case MEDIUM_ACCURACY:
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM);
                criteria.setVerticalAccuracy(Criteria.ACCURACY_MEDIUM);
                criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
                criteria.setSpeedAccuracy(Criteria.ACCURACY_MEDIUM);
                criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
                break;
            // Any mode other than HIGH_ACCURACY or MEDIUM_ACCURACY gets the coarse, low-power
            // settings.
            default:
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
                criteria.setVerticalAccuracy(Criteria.ACCURACY_LOW);
                criteria.setBearingAccuracy(Criteria.ACCURACY_LOW);
                criteria.setSpeedAccuracy(Criteria.ACCURACY_LOW);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                break;
        }
        return criteria;
    }

    public final DGLocationInfo toLocationInfo(Location location) {
        DGLocationInfo locationInfo = new DGLocationInfo(location);
        // With no option, or with needAddress false, the result holds only what the DGLocationInfo
        // constructor fills in. The speed, accuracy and coordinate conversion below also run only
        // on this branch.
        if (null != option && option.needAddress) {
            locationInfo.cootType = option.coorType;
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // At most one address is requested. If none comes back, the partly filled info is
                // returned before speed, accuracy and coordinates are set.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (null == addresses || addresses.isEmpty()) {
                    return locationInfo;
                }
                final Address address = addresses.get(0);
                String addressLog = "定位地址:" + address.toString();
                locationInfo.speed = location.getSpeed();
                locationInfo.accuracy = location.getAccuracy();
                locationInfo.altitude = location.getAltitude();
                locationInfo.course = location.getBearing();
                Wgs84LatLng wgs84Lng = new Wgs84LatLng(location.getLatitude(), location.getLongitude());
                // Coordinates are shifted to GCJ-02 only when coorType is "gcj02".
                // TextUtils.equals accepts null, so a null coorType keeps WGS-84.
                if (TextUtils.equals("gcj02", option.coorType)) {
                    GcjLatLng gcjLng = wgs84Lng.toGcj02();
                    locationInfo.latLng = new DGLatLng(gcjLng.getLatitude(), gcjLng.getLongitude());
                } else {
                    locationInfo.latLng = new DGLatLng(wgs84Lng.getLatitude(), wgs84Lng.getLongitude());
                }
                locationInfo.address = new DGAddress.Builder()
                        .country(address.getCountryName())
                        .countryCode(address.getCountryCode())
                        .province(address.getAdminArea())
                        .city(address.getLocality())
                        .cityCode(address.getLocality())
                        .build();
            } catch (Exception e) {
                // Any geocoder or conversion failure is swallowed, and the info built so far is
                // still returned.
                e.printStackTrace();
            }
        }
        return locationInfo;
    }

    /**
     * 默认返回WGS84类型坐标
     */
    @SuppressLint("MissingPermission")
    @Override
    public DGLocationInfo getLastKnownLocation() {
        // If the manager exists but permission is missing, this returns null without trying the
        // stored copy.
        if (null != this.locationManager) {
            if (lacksPermission()) {
                return null;
            }
            // Only the GPS provider is consulted. A null fix falls through to the copy saved by
            // onLocationChanged.
            Location location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (null != location) {
                return toLocationInfo(location);
            }
        }
        if (null != locationStore) {
            Location location = locationStore.get(LOCATION_MANAGER_PROVIDER_ID);
            return toLocationInfo(location);
        }
        return null;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // requestLocation, getLastKnownLocation and onLocationChanged all rely on the store and
        // manager created here.
        this.locationStore = new DGLocationStore(context);
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onLocationChanged(Location location) {
        // toLocationInfo never returns null, so callbacks notified from here always see success as
        // true.
        DGLocationInfo locationInfo = toLocationInfo(location);
        notifyCallbacks(locationInfo);

        // The fix is saved after the callbacks run, so getLastKnownLocation can fall back to it
        // later.
        if (null != locationStore) {
            locationStore.put(LOCATION_MANAGER_PROVIDER_ID, location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // do nothing.
    }

    @Override
    public void onProviderEnabled(String provider) {
        // do nothing.
    }

    @Override
    public void onProviderDisabled(String provider) {
        // do nothing.
    }
}
