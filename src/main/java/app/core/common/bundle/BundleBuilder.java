package app.core.common.bundle;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Chained filling of a {@link Bundle} (imported under several package names; they all point here).
 */
public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    /**
     * Puts a value by its runtime type; null is stored as a null string.
     */
    public BundleBuilder put(String key, Object value) {
        if (value == null || value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            bundle.putString(key, String.valueOf(value));
        }
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
