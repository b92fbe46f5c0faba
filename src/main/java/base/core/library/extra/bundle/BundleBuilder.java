/*
 * Collects extras into one Bundle through chained put calls; build returns that same Bundle, so
 * later puts still change it.
 */
package base.core.library.extra.bundle;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Builds a Bundle of extras; putValue stores a value by its type.
 */
public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    /**
     * A Parcelable, Serializable or CharSequence value; a null value or any other type is stored
     * as its string form.
     */
    public BundleBuilder putValue(String key, Object value) {
        // Parcelable is tested first, so a value that is both goes in as Parcelable; a String is
        // Serializable and so goes in by putSerializable, leaving the CharSequence branch for text
        // that is not Serializable.
        if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else {
            // An object that is none of these is kept as String.valueOf(value); null is put as a
            // null string under the key.
            bundle.putString(key, value == null ? null : String.valueOf(value));
        }
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
