/*
 * Contract for a location source. The Android implementation needs init with a Context before it
 * can set options, request a fix or read the last known one.
 */
package app.location.provider;

import android.content.Context;

import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.library.location.model.DGLocationOption;

import app.location.LocationCallback;

public interface LocationProvider {
    void setOption(DGLocationOption option);

    void requestLocation(DGLocationOption option, LocationCallback callback);

    DGLocationInfo getLastKnownLocation();

    void init(Context context);
}
