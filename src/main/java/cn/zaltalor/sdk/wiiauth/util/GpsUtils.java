/*
 * init caches the LocationManager from WiiAuth.getContext() and release drops it. isGpsEnabled
 * reads that cache, so it returns false before init, after release, or when the context was null.
 * openGpsSettings opens the system location settings from the SDK context.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import cn.zaltalor.sdk.wiiauth.WiiAuth;

/**
 * The location service's state, and its settings page.
 */
public class GpsUtils {

    private static LocationManager locationManager;

    private GpsUtils() {
    }

    public static void init() {
        Context context = WiiAuth.getContext();
        if (context != null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public static void release() {
        locationManager = null;
    }

    public static boolean isGpsEnabled() {
        // Either the GPS provider or the network provider being on counts as on.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void openGpsSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK is needed because the context used here may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WiiAuth.getContext().startActivity(intent);
    }
}
