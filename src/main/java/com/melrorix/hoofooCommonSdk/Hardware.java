/*
 * Reads device identity for the SDK. getImei asks the telephony service for a device ID and, on
 * newer Android versions, falls back to a settings value; getName returns the model string. Both
 * methods are static and take their own Context, so they do not use the instance's stored context.
 */
package com.melrorix.hoofooCommonSdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class Hardware {private Context context;
    public int id;

    public Hardware(Context c){
        context = c;
    }

    public static String static_imei;
    public static String static_name;

    /**
     * Returns null when any exception reaches the outer catch, for example when no telephony
     * service is available. The path taken depends first on whether READ_PHONE_STATE is granted,
     * then on whether the API level is 26 or higher.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if ( ContextCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    System.out.println("getImei");
                    try {
                        imei = tm.getImei();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    // Without this branch, a device that reports no IMEI would return null or an
                    // empty string; instead it returns the ANDROID_ID setting.
                    if ((imei == null) || (imei.length() == 0))
                        imei = Settings.System.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                }
                else {
                    System.out.println("getDeviceId");
                    imei = tm.getDeviceId();
                }
            }
            else {
                System.out.println("no permission to get deviceid");
                // Called even without the permission; if the call throws, the outer catch leaves
                // imei null.
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getName(Context context) {
        String name = null;
        name = Build.MODEL;
        return name;
    }


}
