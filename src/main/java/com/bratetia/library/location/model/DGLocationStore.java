/*
 * Implements IStore over a private SharedPreferences file, storing each Location as five entries
 * named by the key plus a suffix. put with null acts as remove, and get rebuilds a new Location
 * from the entries.
 */
package com.bratetia.library.location.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * Keeps the last fix of each provider key in the app's preferences, so it outlives the process.
 */
public class DGLocationStore implements IStore<Location> {

    private static final String PREFS = "dg_location_store";
    private final SharedPreferences prefs;

    public DGLocationStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public Location get(String key) {
        // The latitude entry marks presence, so a key counts as known only after a put. Any other
        // missing entry falls back to its default.
        if (!prefs.contains(key + ".lat")) {
            return null;
        }
        Location location = new Location(prefs.getString(key + ".provider", ""));
        // Doubles are stored as their raw long bits, because SharedPreferences has no double type
        // and a float would lose precision; longBitsToDouble restores the exact value.
        location.setLatitude(Double.longBitsToDouble(prefs.getLong(key + ".lat", 0L)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong(key + ".lng", 0L)));
        location.setAccuracy(prefs.getFloat(key + ".accuracy", 0f));
        location.setTime(prefs.getLong(key + ".time", 0L));
        return location;
    }

    @Override
    public void put(String key, Location holder) {
        if (holder == null) {
            remove(key);
            return;
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new values.
        prefs.edit()
                .putString(key + ".provider", holder.getProvider())
                .putLong(key + ".lat", Double.doubleToRawLongBits(holder.getLatitude()))
                .putLong(key + ".lng", Double.doubleToRawLongBits(holder.getLongitude()))
                .putFloat(key + ".accuracy", holder.getAccuracy())
                .putLong(key + ".time", holder.getTime())
                .apply();
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key + ".provider").remove(key + ".lat").remove(key + ".lng")
                .remove(key + ".accuracy").remove(key + ".time").apply();
    }
}
