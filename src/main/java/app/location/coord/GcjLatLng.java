/*
 * GCJ-02 coordinate that converts back to WGS-84 by subtracting the offset CoordTransform computes
 * for it.
 */
package app.location.coord;

import com.bratetia.library.location.model.DGLatLng;

public class GcjLatLng extends CoordBase {

    public GcjLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * GCJ-02 to WGS-84
     */
    public Wgs84LatLng toWgs84() {
        if (CoordTransform.outOfChina(this.latitude, this.longitude)) {
            return new Wgs84LatLng(this.latitude, this.longitude);
        }
        // The offset is evaluated at this GCJ point rather than at the unknown WGS point, so the
        // result inverts toGcj02 only approximately.
        double[] deltaLatLng = CoordTransform.calcOffset(this.latitude, this.longitude);
        double lat = this.latitude - deltaLatLng[0];
        double lon = this.longitude - deltaLatLng[1];
        return new Wgs84LatLng(lat, lon);
    }

    public GcjLatLng(DGLatLng latLng) {
        // A null argument leaves both fields at 0.0.
        if (null != latLng) {
            this.latitude = latLng.latitude;
            this.longitude = latLng.longitude;
        }
    }
}
