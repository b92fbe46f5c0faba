/*
 * Checks how DeviceIdStore gets its id back from older preference files. restoreDeviceId first
 * runs with three candidate files filled: the core file's empty id is skipped, and the 64-bit
 * profile's id wins over the plain profile's. The core file then gains a real id and the restore
 * runs again. The second run must leave the id it already keeps untouched.
 */
package device.identity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device id comes back from the oldest SDK files in their order, and a kept id is never replaced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdRestorerTest {

    @Test
    public void theFirstOlderFileWithAnIdWinsAndAKeptIdStays() {
        Application app = RuntimeEnvironment.getApplication();
        // the core file holds other entries but an empty id; the 64-bit and plain user profiles both hold one
        app.getSharedPreferences("cn.jiguang.privates.core.prefs", Context.MODE_PRIVATE).edit()
                .putString("device_id", "").putString("other", "x").commit();
        // Both profile files use the key devcie_id_generated exactly as written; the core file
        // uses device_id.
        app.getSharedPreferences("cn.jpush.android.user.profile", Context.MODE_PRIVATE).edit()
                .putString("devcie_id_generated", "plain-id").commit();
        app.getSharedPreferences("cn.jpush.android.user.profile_64", Context.MODE_PRIVATE).edit()
                .putString("devcie_id_generated", "id-64").commit();

        DeviceIdRestorer.restoreDeviceId(app);
        assertEquals("id-64", DeviceIdStore.getDeviceId(app));

        app.getSharedPreferences("cn.jiguang.privates.core.prefs", Context.MODE_PRIVATE).edit()
                .putString("device_id", "core-id").commit();
        // The core file now holds a non-empty id, yet the kept value stays id-64.
        DeviceIdRestorer.restoreDeviceId(app);
        assertEquals("id-64", DeviceIdStore.getDeviceId(app));
    }
}
