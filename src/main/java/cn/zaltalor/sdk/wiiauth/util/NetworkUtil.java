/*
 * isNetworkAvailable both checks and reports: without a connected active network it shows a long
 * wa_network_error toast and then returns false. isConnected is another name for it.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.zaltalor.sdk.wiiauth.R;

/**
 * Network state: without a connection the user is told so and the caller stops.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network, so the toast shows in that case too.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        // Toast needs a thread with a Looper, so this method is meant to be called on the main
        // thread.
        Toast.makeText(context, R.string.wa_network_error, Toast.LENGTH_LONG).show();
        return false;
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
