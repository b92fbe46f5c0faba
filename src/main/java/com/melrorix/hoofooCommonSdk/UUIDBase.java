/*
 * Keeps one identifier per install in the default shared preferences. getUUID reads the stored
 * value and, on first use, generates a random UUID, stores it and returns it. getDevName joins the
 * brand and model for display.
 */
package com.melrorix.hoofooCommonSdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.UUID;

public class UUIDBase {
    public static String getUUID(Context context) throws Exception {
        String uuid = "";

        try {
            uuid = getPrefString(context, "uuid", "");

            if(TextUtils.isEmpty(uuid)){
                // A random UUID has 36 characters; removing its 4 hyphens leaves 32 uppercase hex
                // characters, and that is the value stored.
                uuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                UUIDBase.setPrefString(context, "uuid", uuid);
            }

            System.out.println("UUIDBase.getUUID="+uuid);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("UUIDBase.getUUID Exception e"+e.getMessage()+e.toString());
            // Rethrown after printing, so callers still see preference read or write failures.
            throw e;
        }
        if( uuid == "" ){
            throw new Exception("UUIDBase.getUUID Exception e=(uuid==\"\")");
        }
        return uuid;
    }

    public static String getDevName() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Build.BRAND).append(" ").append(Build.MODEL);
        return stringBuilder.toString();
    }



	private static void setPrefString(Context context, final String key, final String value) {
		// commit writes synchronously, so the new value is stored before getUUID returns it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	private static String getPrefString(Context context, final String key, final String defaultValue) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getString(key, defaultValue);
	}
}
