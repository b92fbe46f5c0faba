/*
 * Sets a status bar colour, calls SystemBarUtils.immersive on a live activity, and checks both
 * that the colour is unchanged and that the light-status-bar flag is set on the decor view.
 */
package com.renvefen.verify.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.renvefen.verify.TrusfortAuthManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemBarUtilsTest {

    @Test
    public void theIconOnlyCallKeepsTheStatusBarColor() {
        // The auth manager is initialised with test client values before the activity is built.
        TrusfortAuthManager.INSTANCE.init(RuntimeEnvironment.getApplication(), "cid", "secret", "https://app.example/cb");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A distinctive opaque colour, so any overwrite by immersive would show at the first
        // assertion.
        activity.getWindow().setStatusBarColor(0xFF123456);

        SystemBarUtils.immersive(activity, true, true);

        assertEquals(0xFF123456, activity.getWindow().getStatusBarColor());
        // The light status bar bit is set, which asks the system for dark status bar icons.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
