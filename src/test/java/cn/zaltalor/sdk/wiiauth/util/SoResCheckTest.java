package cn.zaltalor.sdk.wiiauth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zaltalor.sdk.wiiauth.R;

/** The SDK check can be run by a caller and judges the bundled logo as the entry activity does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoResCheckTest {

    @Test
    public void checkRunsOnTheBundledLogo() {
        Application app = RuntimeEnvironment.getApplication();
        String digest = RawResourceReader.getMd5(app, R.raw.wiiauth_logo);
        assertNotNull(digest);
        assertEquals("8272FFDEBD579A73FCE2FE38D33B58B1".equals(digest), SoResCheck.checkSdkSecurity(app));
    }
}
