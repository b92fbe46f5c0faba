/*
 * Runs LocationService with AndroidLocationProvider on Robolectric's shadowed LocationManager, and
 * with a shadow Geocoder that gives one fixed address for any point. locate makes a one-shot
 * request that needs an address, feeds in one GPS fix, and idles the main looper so the callback
 * is delivered. The tests then compare the returned coordinates for gcj02 and wgs84 requests and
 * check the address fields and the last known location.
 */
package app.location.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.library.location.model.DGLocationOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import app.location.LocationService;

/** LocationService with the platform provider that its init installs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = AndroidLocationProviderTest.BeijingGeocoder.class)
public class AndroidLocationProviderTest {

    /** The geocoder answers every point with one address in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setCountryName("中国");
            address.setCountryCode("CN");
            address.setAdminArea("北京市");
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    private Application app;
    private LocationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Permission is granted and GPS enabled before init, so the service starts in a state
        // where a request can be served.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The service is a process singleton: start it afresh for this application.
        LocationService.getInstance().appContext = null;
        LocationService.getInstance().init(app);
        LocationService.getInstance().setProvider(new AndroidLocationProvider());
    }

    private DGLocationInfo locate(String coorType, double lat, double lng) {
        AtomicReference<DGLocationInfo> got = new AtomicReference<>();
        DGLocationOption option = new DGLocationOption.Builder().setSetCoorType(coorType)
                .setNeedAddress(true).setOnceTask(true).build();
        // The callback records only the info and ignores the ok flag; if no answer arrives, got
        // stays null and the callers' asserts fail.
        LocationService.getInstance().requestLocation(option, (ok, info) -> got.set(info));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // The request is registered first because the shadow delivers a simulated fix only to
        // listeners present at that moment.
        Shadows.shadowOf(manager).simulateLocation(fix);
        // Delivery is posted to the main looper; idling it runs the callback before got is read.
        ShadowLooper.idleMainLooper();
        return got.get();
    }

    @Test
    public void gcj02FixIsShiftedAndCarriesTheAddress() {
        DGLocationInfo info = locate("gcj02", 39.908, 116.397);
        assertNotNull(info);
        // GCJ-02 offsets points inside China by a few hundred metres.
        assertNotEquals(39.908, info.getLatitude(), 1e-5);
        assertEquals(39.908, info.getLatitude(), 0.01);
        assertEquals(116.397, info.getLongitude(), 0.01);
        assertEquals("CN", info.address.countryCode);
        assertEquals("北京市", info.address.city);
    }

    @Test
    public void wgs84FixIsKeptAndStoredForLater() {
        DGLocationInfo info = locate("wgs84", 23.129, 113.264);
        // A wgs84 request returns the fix unchanged, down to 1e-9.
        assertEquals(23.129, info.getLatitude(), 1e-9);
        assertEquals(113.264, info.getLongitude(), 1e-9);
        DGLocationInfo last = LocationService.getInstance().getLastKnownLocation();
        // A non-zero latitude shows that the service kept this fix rather than answering with a
        // default of 0.
        assertTrue(last.getLatitude() != 0);
    }
}
