/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): reads a route's parameters from a Bundle or an Intent's extras; values that came from a url
 * query are text and are parsed to the asked type. */
package com.bratetia.library.router.support;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public final class ParameterSupport {

    private ParameterSupport() {
    }

    private static Object value(Bundle bundle, String key) {
        return bundle == null ? null : bundle.get(key);
    }

    private static Bundle extras(Intent intent) {
        return intent == null ? null : intent.getExtras();
    }

    public static String getString(Bundle bundle, String key) {
        Object v = value(bundle, key);
        return v == null ? null : v.toString();
    }

    public static String getString(Intent intent, String key) {
        return getString(extras(intent), key);
    }

    public static String getString(Bundle bundle, String key, String defaultValue) {
        String v = getString(bundle, key);
        return v == null ? defaultValue : v;
    }

    public static Boolean getBoolean(Bundle bundle, String key) {
        Object v = value(bundle, key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v == null ? null : Boolean.valueOf(v.toString());
    }

    public static Boolean getBoolean(Bundle bundle, String key, Boolean defaultValue) {
        Boolean v = getBoolean(bundle, key);
        return v == null ? defaultValue : v;
    }

    public static Boolean getBoolean(Intent intent, String key) {
        return getBoolean(extras(intent), key);
    }

    public static Boolean getBoolean(Intent intent, String key, Boolean defaultValue) {
        return getBoolean(extras(intent), key, defaultValue);
    }

    public static Integer getInt(Bundle bundle, String key) {
        Object v = value(bundle, key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? null : Integer.valueOf(v.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Integer getInt(Intent intent, String key) {
        return getInt(extras(intent), key);
    }

    public static Double getDouble(Bundle bundle, String key) {
        Object v = value(bundle, key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? null : Double.valueOf(v.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Double getDouble(Intent intent, String key) {
        return getDouble(extras(intent), key);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
        Object v = value(bundle, key);
        return v instanceof Parcelable ? (T) v : null;
    }

    public static <T extends Parcelable> T getParcelable(Intent intent, String key) {
        return getParcelable(extras(intent), key);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerializable(Bundle bundle, String key) {
        Object v = value(bundle, key);
        return v instanceof Serializable ? (T) v : null;
    }

    public static <T extends Serializable> T getSerializable(Intent intent, String key) {
        return getSerializable(extras(intent), key);
    }
}
