/*
 * Stand-in for the identity SDK's location listener: each new fix becomes the location text of
 * the collection info.
 */
package sdk.auth.core.common.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import jalvotra.internal.http.core.util.AuthUtils;

public class LocationUpdateListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            AuthUtils.convertLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
