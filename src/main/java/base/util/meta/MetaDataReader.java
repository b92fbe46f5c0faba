/*
 * Looks up one key in the manifest meta-data of the running app, using the context from AppInfo,
 * and returns its value as text; getMetaData is the same lookup under another name.
 */
package base.util.meta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.common.utils.AppInfo;

/**
 * Reads the application's manifest meta-data (imported under several package names; they all
 * point here).
 */
public final class MetaDataReader {

    private MetaDataReader() {
    }

    /**
     * The meta-data value for key as text, or null when the manifest has no such key.
     */
    public static String getString(String key) {
        Context context = AppInfo.get();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing meta-data block and a missing key both give null.
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            Object value = metaData.get(key);
            // Non-text values are turned to text, e.g. an integer 5 becomes "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is asked for, so this branch also returns null.
            return null;
        }
    }

    public static String getMetaData(String key) {
        return getString(key);
    }
}
