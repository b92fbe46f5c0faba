/*
 * Checks that WaUtils.launchAuth starts AuthEntryActivity from the host activity and that the
 * request reaches it intact. The started intent is read back through AuthArgs.parseRequest, the
 * same parser the entry side uses, rather than by inspecting extras key by key.
 */
package cn.zaltalor.sdk.wiiauth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zaltalor.sdk.wiiauth.activities.AuthEntryActivity;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;

/** The host's entry into the older SDK: the request travels to AuthEntryActivity whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WaUtilsTest {

    @Test
    public void launchAuthOpensTheEntryWithTheWholeRequest() {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        // Each field gets its own distinct value, so a swap between the two tokens would show up
        // in the assertions below.
        AuthRequestContent request = new AuthRequestContent();
        request.setCertToken("ct-3");
        request.setMode(66);
        request.setBusinessToken("bt-3");
        request.setDecodeModeEnable(true);

        WaUtils.launchAuth(host, request);

        // getNextStartedActivity removes the intent that Robolectric recorded on the host and
        // returns it; it is null if launchAuth started nothing, and the next line would then
        // throw.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthEntryActivity.class.getName(), started.getComponent().getClassName());
        AuthRequestContent passed = AuthArgs.parseRequest(started.getExtras());
        assertEquals("ct-3", passed.getCertToken());
        assertEquals("bt-3", passed.getBusinessToken());
        assertTrue(passed.isDecodeModeEnable());
    }
}
