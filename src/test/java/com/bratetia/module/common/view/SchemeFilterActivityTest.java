/*
 * Checks how SchemeFilterActivity handles a deep link depending on privacy consent. Before
 * consent, it hands the link as the intent's data to LauncherActivity so consent can be asked
 * first. Once consent is recorded through PrivacyHelper, the same link starts no other activity
 * from the application.
 */
package com.bratetia.module.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bratetia.library.base.FrameworkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.privacy.PrivacyHelper;

/** A deep link, with the framework started as the Application's start does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeFilterActivityTest {

    @Test
    public void aLinkOnAFirstStartGoesToTheLauncherForConsentAndLaterOpensAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The framework is started by hand, since the test runs on a plain Application.
        FrameworkFacade.getInstance().init(app);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yst://switchTab?tag=mine"));

        // Each launch gets its own copy of the link intent, so the two launches do not share one
        // intent object.
        Robolectric.buildActivity(SchemeFilterActivity.class, new Intent(link)).setup();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bratetia.module.launcher.view.LauncherActivity", launcher.getComponent().getClassName());
        assertEquals("yst://switchTab?tag=mine", launcher.getDataString());

        // consent given on an earlier start: the link is opened here, not by the launcher
        PrivacyHelper.setPrivacyAccepted();
        Robolectric.buildActivity(SchemeFilterActivity.class, new Intent(link)).setup();
        // No further activity started on the application shows that the launcher was skipped;
        // where the link itself leads is not checked here.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
