/*
 * Reports the active connection's kind and the carrier name through system services from the
 * application Context in AppInfo. getNetworkType turns a missing or unavailable network into
 * NETWORK_NO, maps the ethernet and Wi-Fi types directly, and for mobile sorts the telephony
 * subtype into a generation bucket; any other connection type becomes NETWORK_UNKNOWN.
 * getCarrierName is another name for getNetworkOperatorName.
 */
package common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.common.utils.AppInfo;

/**
 * The app's one network-info helper (imported under several package names; they all point here).
 */
public final class NetworkUtils {

    /**
     * NETWORK_NO means no usable active network; NETWORK_UNKNOWN means one is connected but its
     * type is not ethernet, Wi-Fi or mobile.
     */
    public enum NetworkType {
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    private NetworkUtils() {
    }

    /**
     * NetworkInfo, getActiveNetworkInfo and the TYPE_ constants are deprecated platform APIs,
     * hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppInfo.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is handled the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not available counts as none.
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile subtypes: NR gives 5G, LTE gives 4G, and GPRS, EDGE, CDMA and 1xRTT give
                // 2G.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NetworkType.NETWORK_5G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.NETWORK_4G;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return NetworkType.NETWORK_2G;
                    default:
                        // Every other subtype, NETWORK_TYPE_UNKNOWN included, is reported as 3G;
                        // for example, UMTS or HSPA land here.
                        return NetworkType.NETWORK_3G;
                }
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    public static String getNetworkOperatorName() {
        TelephonyManager tm = (TelephonyManager) AppInfo.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Empty string when the telephony service is absent; otherwise the operator name just as
        // TelephonyManager reports it.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * Another name for getNetworkOperatorName, with the same result.
     */
    public static String getCarrierName() {
        return getNetworkOperatorName();
    }
}
