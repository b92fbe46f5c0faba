/*
 * Process-wide facade that forwards each location call to one pluggable LocationProvider, which is
 * the Android platform provider once init runs. Every forwarding method does nothing, or returns
 * null, while no provider is set, so init or setProvider must come before any request.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.library.location.model.DGLocationOption;

import app.location.provider.AndroidLocationProvider;
import app.location.provider.LocationProvider;

public class LocationService implements LocationProvider {
    public LocationProvider provider;
    public Context appContext;

    public static LocationService getInstance() {
        return LocationService.InstanceHolder.getInstance();
    }

    /**
     * Lazy holder: INSTANCE is created when this class is first used, so getInstance needs no
     * locking.
     */
    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final LocationService INSTANCE = new LocationService();

        public static LocationService getInstance() {
            return LocationService.InstanceHolder.INSTANCE;
        }
    }

    @Override
    public void setOption(DGLocationOption option) {
        LocationProvider provider = this.provider;
        if (null != provider) {
            provider.setOption(option);
        }
    }

    @Override
    public void requestLocation(DGLocationOption option, LocationCallback callback) {
        LocationProvider provider = this.provider;
        if (null != provider) {
            // The option is stored on the provider first because AndroidLocationProvider reads its
            // stored option, not the argument, when it builds the result.
            setOption(option);
            provider.requestLocation(option, callback);
        }
    }

    public void setProvider(LocationProvider provider) {
        this.provider = provider;
        if (null != this.appContext) {
            provider.init(this.appContext);
        }
    }

    @Override
    public DGLocationInfo getLastKnownLocation() {
        if (null != provider) {
            return provider.getLastKnownLocation();
        }
        return null;
    }

    @Override
    public void init(Context context) {
        if (null == this.appContext && null != context) {
            this.appContext = context.getApplicationContext();
        }
        // This replaces any provider set earlier, so setProvider must be called after init to keep
        // a custom provider. The raw context is passed on and must be non-null.
        provider = new AndroidLocationProvider();
        this.provider.init(context);
    }

    public LocationService(){

    }
}
