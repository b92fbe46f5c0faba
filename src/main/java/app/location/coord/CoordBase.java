/*
 * Holds a latitude and longitude pair in degrees and treats two pairs as equal when they match to
 * six decimal places.
 */
package app.location.coord;

import java.text.DecimalFormat;

public class CoordBase {
    public static DecimalFormat FORMAT = new DecimalFormat("0.000000");

    public double longitude;
    public double latitude;

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    @Override
    public boolean equals(Object obj) {
        // check for self-comparison
        if (this == obj) {
            return true;
        }
        // type check and cast
        if (obj instanceof CoordBase) {
            CoordBase gcjLatLng = (CoordBase) obj;
            // The formatted text is compared: 39.9000001 and 39.9000004 both print as 39.900000,
            // so they count as equal.
            if (!FORMAT.format(this.latitude).equals(FORMAT.format(gcjLatLng.latitude))) {
                return false;
            }
            return FORMAT.format(this.longitude).equals(FORMAT.format(gcjLatLng.longitude));
        }
        return false;
    }

    @Override
    public String toString() {
        return "latitude:" + this.latitude + " " + "longitude:" + this.longitude;
    }
}
