/*
 * Stand-in for the Tencent map SDK: the map state (camera target and zoom, markers, my-location
 * source). No tiles are drawn. Called members only.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target;
    private float zoom = 10f;
    private LocationSource locationSource;
    private Location myLocation;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = update.zoom;
    }

    /**
     * Jumps at once here, as moveCamera does; the SDK animates the camera there.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public LatLng getCameraTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null) locationSource.deactivate();
        locationSource = source;
        if (source != null) source.activate(location -> myLocation = location);
    }

    public Location getMyLocation() {
        return myLocation;
    }

    void destroy() {
        if (locationSource != null) locationSource.deactivate();
        locationSource = null;
        markers.clear();
    }
}
