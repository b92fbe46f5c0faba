/*
 * Mutable holder for one location result, filled in by callers through its public fields.
 */
package com.bratetia.library.location.model;

import android.location.Location;

public class DGLocationInfo {
    public DGLatLng latLng;
    public String provider;
    public float accuracy;
    public DGAddress address;
    public float speed;
    public double altitude;
    public float course;
    public int code;
    public String reason;
    public String cootType;

    /**
     * Returns 0 when latLng is null, so a missing fix reads as coordinate 0 instead of throwing;
     * getLongitude follows the same rule.
     */
    public double getLatitude() {
        return latLng != null ? latLng.latitude : 0D;
    }

    public double getLongitude() {
        return latLng != null ? latLng.longitude : 0D;
    }

    public DGLocationInfo() {

    }

    /**
     * A null Location leaves latLng null. Only latitude and longitude are copied here, and every
     * other field keeps its Java default.
     */
    public DGLocationInfo(Location location) {
        if (location != null) {
            latLng = new DGLatLng(location.getLatitude(), location.getLongitude());
        }
    }
}
