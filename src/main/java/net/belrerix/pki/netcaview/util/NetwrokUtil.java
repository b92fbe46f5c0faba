/*
 * Maps the device's active network to a small code through ConnectivityManager: a missing service
 * or no connected network gives 0, otherwise the network's type picks 1, 2 or 3.
 */
package net.belrerix.pki.netcaview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network type: 0 none, 1 Wi-Fi, 2 mobile, 3 other.
 */
public class NetwrokUtil {

    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network that reports itself not connected is counted as none, the same as
        // having no network at all.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            // Every other connection type, such as Ethernet or Bluetooth, falls into 3.
            default:
                return 3;
        }
    }
}
