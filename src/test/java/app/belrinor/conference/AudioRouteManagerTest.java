/*
 * Initializes the conference SDK with native libraries a script builds into a temporary directory,
 * then switches AudioRouteManager2 to the loudspeaker as a manual route and rebuilds the route
 * with AudioRouteBuilder, once with auto routing enabled and once disabled, reading the current
 * route after each build.
 */
package app.belrinor.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute;
import com.huawei.ecterminalsdk.models.common.util.LocSystem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.belrinor.BelriNorMeetingManager;

/**
 * The route the user picked by hand is kept for a rejoin while it is enabled; without it the
 * route falls back to the default (the earpiece for an audio call).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRouteManagerTest {

    @BeforeClass
    public static void startSdk() throws Exception {
        File libs = Files.createTempDirectory("tsdk").toFile();
        // Builds the native libraries into libs; inheritIO shows the script's output in the test
        // log, and a non-zero exit fails the class before any test runs.
        Process build = new ProcessBuilder("bash", "stubs/native/build-tsdk.sh", libs.getPath()).inheritIO().start();
        assertEquals(0, build.waitFor());
        // Set in @BeforeClass so the path is in place before initSdk runs; it ends with the
        // separator.
        LocSystem.UrlPath = libs.getPath() + File.separator;
    }

    @Test
    public void manualRouteIsReappliedOnlyWhileEnabled() {
        BelriNorMeetingManager.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        BelriNorMeetingManager.INSTANCE.initSdk();
        assertTrue(BelriNorMeetingManager.INSTANCE.isSdkInitialized());
        AudioRouteManager2 routes = AudioRouteManager2.getInstanceLazy();
        // The lazy instance and getInstance must be one object, or the builder below could act on
        // a manager other than routes.
        assertSame(routes, AudioRouteManager.getInstance());

        routes.setAudioRoute(TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER);
        routes.setManualRoute(true);
        // The builder takes isAutoRouteEnabled as its hasSetting flag; with the manual route set
        // and auto routing enabled, build() keeps LOUDSPEAKER.
        new AudioRouteManager.AudioRouteBuilder().setHasSetting(routes.isAutoRouteEnabled()).build();
        assertEquals(TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER, routes.getCurrentAudioRoute());

        // With auto routing disabled the same build is expected to fall back to DEFAULT even
        // though the manual flag is still set.
        routes.setAutoRouteEnabled(false);
        new AudioRouteManager.AudioRouteBuilder().setHasSetting(routes.isAutoRouteEnabled()).build();
        assertEquals(TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT, routes.getCurrentAudioRoute());
    }
}
