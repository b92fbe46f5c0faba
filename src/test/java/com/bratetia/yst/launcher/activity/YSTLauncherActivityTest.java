package com.bratetia.yst.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.utils.AppInfo;

/**
 * The second copy's launcher: with no splash to show it goes on to HomeActivity; an "open" link
 * opens the home with the link's landing page above it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YSTLauncherActivityTest {

    /**
     * Shared setup for both tests. It returns the application whose shadow records the started
     * activities.
     */
    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    @Test
    public void withoutASplashGoesOnToTheHome() {
        Application app = start();
        YSTLauncherActivity launcher = Robolectric.buildActivity(YSTLauncherActivity.class).setup().get();
        // Runs navigation work the launcher posted to the main looper before the started intents
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity removes and returns the oldest recorded intent. It returns null
        // if none was started, which would throw on getComponent().
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bratetia.yst.main.view.HomeActivity", next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void anOpenLinkOpensItsLandingPageAboveTheHome() {
        Application app = start();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("yst://open?landing_url=" + Uri.encode("https://h5.example.test/a.html")));
        YSTLauncherActivity launcher = Robolectric.buildActivity(YSTLauncherActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // started together (startActivities): the page, and the home below it
        Intent page = shadowOf(app).getNextStartedActivity();
        // The queue gives the page first and the home second, so the order of these two calls
        // matters.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bratetia.yst.webcontainer.ui.DGWebActivity", page.getComponent().getClassName());
        // The landing URL arrives decoded under "key_open_url".
        assertEquals("https://h5.example.test/a.html", page.getStringExtra("key_open_url"));
        assertEquals("com.bratetia.yst.main.view.HomeActivity", home.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
