/* Stand-in for the location library's default provider (not in the tree), which the location module
 * sets on LocationService: one fix from the platform LocationManager, handed on with its accuracy,
 * speed, altitude and bearing, in the coordinate type the option asks for (gcj02 or wgs84). */
package app.core.library.location.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import com.bratetia.library.location.model.DGLatLng;
import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.library.location.model.DGLocationOption;
import com.bratetia.library.location.model.DGLocationStore;

import app.location.LocationCallback;
import app.location.coord.GcjLatLng;
import app.location.coord.Wgs84LatLng;
import app.location.provider.BaseLocationProvider;

public class DefaultLocationProvider extends BaseLocationProvider {

    private static final String STORE_KEY = "default_location_provider";

    private LocationManager manager;
    private DGLocationStore store;
    private DGLocationOption option;

    @Override
    public void init(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        store = new DGLocationStore(context);
    }

    @Override
    public void setOption(DGLocationOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestLocation(DGLocationOption option, LocationCallback callback) {
        this.option = option;
        if (callback != null) callbacks.add(callback);
        try {
            manager.requestSingleUpdate(new Criteria(), location -> {
                store.put(STORE_KEY, location);
                notifyCallbacks(toInfo(location));
            }, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // No permission or no provider: the request fails.
            notifyCallbacks(null);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public DGLocationInfo getLastKnownLocation() {
        Location last = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
        } catch (RuntimeException ignored) {
            // no permission: only the stored fix
        }
        if (last == null) last = store.get(STORE_KEY);
        return last == null ? null : toInfo(last);
    }

    private DGLocationInfo toInfo(Location location) {
        DGLocationInfo info = new DGLocationInfo(location);
        info.provider = location.getProvider();
        info.accuracy = location.getAccuracy();
        info.speed = location.getSpeed();
        info.altitude = location.getAltitude();
        info.course = location.getBearing();
        info.cootType = option == null ? null : option.coorType;
        if (TextUtils.equals("gcj02", info.cootType)) {
            GcjLatLng gcj = new Wgs84LatLng(location.getLatitude(), location.getLongitude()).toGcj02();
            info.latLng = new DGLatLng(gcj.getLatitude(), gcj.getLongitude());
        }
        return info;
    }
}
