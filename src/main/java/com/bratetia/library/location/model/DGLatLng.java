/*
 * Immutable latitude and longitude pair; both values are fixed once constructed.
 */
package com.bratetia.library.location.model;

public class DGLatLng {
    public final double latitude;
    public final double longitude;

    public DGLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
