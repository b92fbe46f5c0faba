/*
 * Reports whether device location is switched on and opens the system location settings screen,
 * falling back to this app's settings page when no activity handles that screen; both helpers are
 * stateless and use the Context the caller passes in.
 */
package app.location2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import app.common.utils.AppInfo;

/**
 * 定位服务是否可用工具
 */
public class LocationUtils {
    /**
     * 定位服务是否已开启
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough, so a device with only network location on still returns true.
        return gps || network;
    }

    /**
     * 打开定位服务配置页面
     */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets a non-activity Context, such as the Application, start the settings
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppInfo.openAppSettings();
        }
    }
}
