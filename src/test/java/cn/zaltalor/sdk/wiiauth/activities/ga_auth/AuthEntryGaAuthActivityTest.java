/*
 * Checks how AuthEntryGaAuthActivity.openAuthPage routes a checked mode-22 token: when the answer
 * still lists needed fields it opens GaAuthInputDataActivity, and with an empty list it opens
 * GaAuth22Activity, which then shows InputRzmPage.
 */
package cn.zaltalor.sdk.wiiauth.activities.ga_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.zaltalor.sdk.wiiauth.page.InputRzmPage;

/**
 * The GA entry routes a checked cert token by mode: mode 22 asks for the missing identity fields
 * first when the service needs them, else opens the auth-code screen, which shows its code page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthEntryGaAuthActivityTest {

    @Test
    public void mode22GoesToTheInputPageWhenFieldsAreNeededElseToTheAuthCodeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        WiiAuth.initSDK(app);
        // The entry is built without an intent; only create() is needed before calling
        // openAuthPage.
        AuthEntryGaAuthActivity entry = Robolectric.buildActivity(AuthEntryGaAuthActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        GaAuthCheckCertTokenResp resp = new GaAuthCheckCertTokenResp();
        resp.setCertToken("ct-22");
        resp.setMode(22);
        // One needed field is enough to route to the input screen first.
        resp.setNeedInfo(Collections.singletonList("idNum"));

        AuthEntryGaAuthActivity.openAuthPage(entry, resp);
        assertEquals(GaAuthInputDataActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // The same answer with no needed fields goes straight to the auth-code screen.
        resp.setNeedInfo(Collections.emptyList());
        AuthEntryGaAuthActivity.openAuthPage(entry, resp);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(GaAuth22Activity.class.getName(), next.getComponent().getClassName());

        // The started intent is used to build the screen, so the page it shows is the one it
        // chooses from that intent.
        GaAuth22Activity screen = Robolectric.buildActivity(GaAuth22Activity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.currentPage instanceof InputRzmPage);
    }
}
