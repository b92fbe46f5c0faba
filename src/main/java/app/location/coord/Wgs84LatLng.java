/*
 * WGS-84 coordinate that converts to GCJ-02 by adding the CoordTransform offset.
 */
package app.location.coord;

public class Wgs84LatLng extends CoordBase {
    public Wgs84LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * WGS-84 to GCJ-02
     */
    public GcjLatLng toGcj02() {
        // Points outside the bounding box in outOfChina are copied unchanged.
        if (CoordTransform.outOfChina(this.latitude, this.longitude)) {
            return new GcjLatLng(this.latitude, this.longitude);
        }
        double[] deltaLatLon = CoordTransform.calcOffset(this.latitude, this.longitude);
        return new GcjLatLng(this.latitude + deltaLatLon[0], this.longitude + deltaLatLon[1]);
    }
}
