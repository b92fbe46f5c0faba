/*
 * Static wrappers that read ints from, and write values to, the default store of KvStore, so
 * callers need no store handle of their own.
 */
package app.belrinor.util;

import data.storage.KvStore;

/**
 * Settings of the meeting SDK set-up (asset version, server verification) in the app's default
 * key-value store.
 */
public final class SpUtil {
    private SpUtil() {
    }

    public static int getInt(String key, int defaultValue) {
        return KvStore.getInstance().defaultStore().getInt(key, defaultValue);
    }

    /**
     * Stores a Boolean, Integer, Long or String; other values are stored as their text, null removes the key.
     */
    public static void put(String key, Object value) {
        KvStore.getInstance().defaultStore().put(key, value);
    }
}
