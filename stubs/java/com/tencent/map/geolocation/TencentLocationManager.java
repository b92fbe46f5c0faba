/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation): hands the fixes of the
 * platform LocationManager (GPS / network providers) to the SDK's listener. Called members only.
 */
package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static volatile TencentLocationManager sInstance;
    private static boolean sAgreePrivacy;

    private final LocationManager manager;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TencentLocationManager.class) {
                if (sInstance == null) sInstance = new TencentLocationManager(context);
            }
        }
        return sInstance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    /** 0 when updates were started, 1 without privacy consent or provider. */
    @SuppressLint("MissingPermission")
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        if (!sAgreePrivacy || manager == null || request == null || listener == null) return 1;
        removeUpdates(listener);
        LocationListener l = wrap(listener, false);
        listeners.put(listener, l);
        boolean any = false;
        for (String provider : manager.getProviders(true)) {
            if (!request.isAllowGPS() && LocationManager.GPS_PROVIDER.equals(provider)) continue;
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, l, looper);
            any = true;
        }
        return any ? 0 : 1;
    }

    @SuppressLint("MissingPermission")
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        if (!sAgreePrivacy || manager == null || listener == null) return 1;
        LocationListener l = wrap(listener, true);
        listeners.put(listener, l);
        boolean any = false;
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 0L, 0f, l, looper);
            any = true;
        }
        return any ? 0 : 1;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener l = listeners.remove(listener);
        if (l != null && manager != null) manager.removeUpdates(l);
    }

    private LocationListener wrap(TencentLocationListener listener, boolean once) {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (once) removeUpdates(listener);
                listener.onLocationChanged(new Fix(location), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, "");
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, 0, "disabled");
            }
        };
    }

    static final class Fix implements TencentLocation {
        private final Location l;

        Fix(Location l) {
            this.l = l;
        }

        public String getProvider() { return l.getProvider(); }
        /**
         * Coordinates are the platform provider's raw WGS-84 values, whereas the Tencent location
         * SDK reports GCJ-02 by default unless its coordinate-type setting says otherwise.
         */
        public double getLatitude() { return l.getLatitude(); }
        public double getLongitude() { return l.getLongitude(); }
        public double getAltitude() { return l.getAltitude(); }
        public float getAccuracy() { return l.getAccuracy(); }
        public float getBearing() { return l.getBearing(); }
        public float getSpeed() { return l.getSpeed(); }
        public long getTime() { return l.getTime(); }
        /**
         * Name and address are always empty in this stub, whereas the Tencent location SDK fills
         * them in when the request's level asks for place names or addresses.
         */
        public String getName() { return ""; }
        public String getAddress() { return ""; }
    }
}
