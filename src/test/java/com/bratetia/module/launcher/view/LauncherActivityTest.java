/*
 * Drives LauncherActivity through its splash with privacy already accepted. keepJvm installs a
 * security manager once for the class. Each test builds the launcher, idles the main looper so the
 * splash shows, finds the skip button by the title from the launcher config, clicks it, and checks
 * where the app goes and that the launcher finishes. find walks the window's view tree depth
 * first.
 */
package com.bratetia.module.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.bridge.view.BridgeHomePageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.privacy.PrivacyHelper;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Bugly's crash handler ends the JVM after its own threads fail on a desktop JVM; keep the test run alive. */
    @BeforeClass
    @SuppressWarnings("removal")
    public static void keepJvm() {
        // checkExit lets an exit through only when surefire runner classes are on the calling
        // stack, and refuses every other exit with a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                throw new SecurityException("exit blocked in test");
            }

            // The empty checkPermission allows every other permission, so only exits are affected.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
    }

    @Test
    public void skippingTheSplashRoutesToTheTabbedHomeAndFinishes() {
        // Consent is recorded first so that the launcher shows its splash instead of sending the
        // user off for consent.
        PrivacyHelper.setPrivacyAccepted();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the splash of the launcher config shows its skip button
        String title = DGServiceManager.get(IDGConfigService.class).getLauncherConfigBean().getSkippedBtnTitle();
        // find matches by prefix, so any text after the configured title still matches.
        TextView skip = find(launcher.getWindow().getDecorView(), title);
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BridgeHomePageActivity.class.getName(), next.getComponent().getClassName());
        // The finish is checked only after the clock is advanced 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aLaunchUrlNoRouteOpensStillEndsTheSplash() {
        PrivacyHelper.setPrivacyAccepted();
        // open_url names a scheme that no route handles, to show that a failed route still ends
        // the splash.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("open_url", "nowhere://none/page");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String title = DGServiceManager.get(IDGConfigService.class).getLauncherConfigBean().getSkippedBtnTitle();
        find(launcher.getWindow().getDecorView(), title).performClick();
        // the router opens the home first and tries the url a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Two seconds covers the one-second delay before the url is tried, so this check sees the
        // state after that attempt.
        assertTrue(launcher.isFinishing());
    }

    /**
     * Depth-first search that returns the first shown TextView whose text starts with prefix, or
     * null. Views that are hidden, or inside hidden parents, are skipped by isShown.
     */
    private static TextView find(View view, String prefix) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
