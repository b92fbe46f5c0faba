/*
 * Reads and writes strings, booleans and ints in the app's default key-value store, fetching that
 * store anew on every call rather than keeping it.
 */
package app.util;

import data.storage.KvStore;

/**
 * Meeting settings kept in the app's default key-value store.
 */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    private static KvStore.Store store() {
        return KvStore.getInstance().defaultStore();
    }

    public static String getString(String key) {
        // A key never stored reads back as an empty string, not null.
        return store().getString(key, "");
    }

    public static void putString(String key, String value) {
        store().putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        store().putBoolean(key, value);
    }

    /**
     * The int stored under key, or defaultValue.
     */
    public static int type(String key, int defaultValue) {
        // Counterpart of putInt: what putInt stored under key is read back here.
        return store().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        store().putInt(key, value);
    }
}
