/*
 * Checks that SilentLivenessActivity refuses to run when its licence file is absent under
 * StoragePaths.BASE_PATH. Camera and storage permissions are granted first, so creation and
 * postCreate alone must finish the activity with result code 11.
 */
package cn.zaltalor.sdk.wiiauth.senseid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import cn.zaltalor.sdk.wiiauth.consts.StoragePaths;

/**
 * The SenseID silent liveness screen ends at once when the SDK refuses to start: without the
 * downloaded licence file the licence check stays in force.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SilentLivenessActivityTest {

    @Test
    public void withoutALicenceTheScreenEndsWithTheLicenceResult() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions up front keeps a permission request from being the reason the
        // screen closes, so the finish can only come from the licence check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // File.delete returns false without throwing when the file is not there, so the test
        // starts from the same state whether or not a licence was left behind.
        new File(StoragePaths.BASE_PATH + "Wa_SenseID_Liveness.lic").delete();

        SilentLivenessActivity activity = Robolectric.buildActivity(SilentLivenessActivity.class).create().postCreate(null).get();

        assertTrue(activity.isFinishing());
        assertEquals(11, shadowOf(activity).getResultCode());
    }
}
