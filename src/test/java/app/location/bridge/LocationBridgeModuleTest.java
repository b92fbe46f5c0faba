/*
 * Calls getLocation through BridgeTestPage, using Robolectric's shadowed permissions and
 * LocationManager, on two paths: granted and enabled, and granted but switched off. setUp clears
 * the LocationService singleton's appContext and then lets DGLocationModuleProvider run its
 * main-process setup. Each test therefore starts with the service set up again for its own
 * application and with the provider the module installs.
 */
package app.location.bridge;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bratetia.module.location.DGLocationModuleProvider;
import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.location.LocationService;

/**
 * getLocation of LocationBridgeModule, called through the page's bridge: permission first, then
 * the system location switch, then one fix from LocationService with the provider the location
 * module sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationBridgeModuleTest {

    private Application app;
    private LocationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Robolectric creates a new Application for each test, so a context kept from an earlier
        // test would belong to another instance; clearing it lets the provider's setup initialise
        // the service again.
        LocationService.getInstance().appContext = null;
        new DGLocationModuleProvider().onMainProcessCreate(app);
    }

    @Test
    public void grantedAndEnabledAnswersTheFix() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BridgeTestPage page = BridgeTestPage.open();
        // The return value is ignored because the answer comes only after a fix arrives;
        // page.last() reads it once the simulated location has been delivered.
        page.call("getLocation", "{\"type\":\"wgs84\"}");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.129);
        fix.setLongitude(113.264);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(manager).simulateLocation(fix);
        String answer = page.last();
        // The raw answer is the assert message, so a failure shows it; the accuracy is matched as
        // a prefix, so both 5 and 5.0 pass.
        assertTrue(answer, answer.contains("\"res\":\"1\"") && answer.contains("\"latitude\":23.129") && answer.contains("\"longitude\":113.264")
                && answer.contains("\"accuracy\":5"));
    }

    @Test
    public void grantedButSwitchedOffFailsWithoutTheDialog() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With both GPS and network providers off, location is unavailable even though permission
        // is granted.
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        BridgeTestPage page = BridgeTestPage.open();
        // showOpenSetting false asks for an immediate failure instead of the settings dialog, so
        // the answer comes back from call itself.
        String answer = page.call("getLocation", "{\"showOpenSetting\":false}");
        assertTrue(answer, answer.contains("\"res\":\"0\"") && answer.contains("已授权但未开启定位功能"));
    }
}
