/*
 * Drives LivenessManager's liveness run under Robolectric. A generated PNG is named through a
 * system property, and startLiveness must launch LiveStartActivity. The test builds that activity
 * from the captured intent and pumps the main looper until a result callback fires. The first run,
 * with no licence, must end in error 718. After LicenceTask runs for the app's own package, the
 * same run must hand back data.
 */
package app.face.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import app.common.utils.AppInfo;
import app.net.callback.ResultCallback;
import cn.cloudwalk.libproject.LiveStartActivity;

/** The CloudWalk liveness run: refused without a licence (718), then with the licence the face comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivenessManagerTest {

    /**
     * Slot 0 receives onData's bytes and slot 1 onError's code; run clears both first so that a
     * result from an earlier run is never read.
     */
    private final Object[] got = new Object[2];

    private void run(LivenessManager manager, Activity activity) throws Exception {
        got[0] = got[1] = null;
        manager.listener = new ResultCallback() {
            @Override
            public void onData(byte[] anpData, String extra) {
                got[0] = anpData;
            }

            @Override
            public void onError(int code, String msg) {
                got[1] = code;
            }
        };
        // Zeroed so that the second run in the test is not measured against the first run's start
        // time.
        LivenessManager.lastStartTime = 0;
        manager.startLiveness(activity, false);
        // Robolectric records the started intent instead of launching it, so LiveStartActivity is
        // built from that intent by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveStartActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(LiveStartActivity.class, started).setup();
        // Waits at most about two seconds (200 rounds of 10 ms), idling the main looper each round
        // so posted results are delivered; it stops as soon as either slot is filled.
        for (int i = 0; i < 200 && got[0] == null && got[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void licenceIsRequiredThenTheFaceComesBack() throws Exception {
        AppInfo.init(RuntimeEnvironment.getApplication());
        File face = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path of the generated face image is handed over through this property.
        System.setProperty("cloudwalk.face.image", face.getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivenessManager manager = LivenessManager.getInstance();

        run(manager, activity);
        assertEquals(718, got[1]);

        // Runs the licence step synchronously through call(), with the app's own package name.
        new LicenceTask(manager, "licence", activity.getPackageName()).call();
        run(manager, activity);
        assertNotNull(got[0]);
    }
}
