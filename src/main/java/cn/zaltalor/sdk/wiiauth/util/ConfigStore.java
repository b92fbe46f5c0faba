/*
 * One shared instance reads and writes strings in the private preferences file wiiauth_config. The
 * file is looked up on every call through WiiAuth.getContext(), so that context must be set before
 * any call.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zaltalor.sdk.wiiauth.WiiAuth;

/**
 * The SDK's small key-value store (the downloaded licence), kept in shared preferences.
 */
public class ConfigStore {

    private static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return WiiAuth.getContext().getSharedPreferences("wiiauth_config", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, but a getString right after it already sees
        // the new value.
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as the empty string, not null, so a missing value looks the same as
        // an empty one.
        return prefs().getString(key, "");
    }
}
