/*
 * Tests TrusfortDefalteFaceAuthImp.verifyFace. Given JSON face info, it starts the identity SDK's
 * AuthEntryActivity with a request built from certToken and mode, and it forwards the SDK's result
 * to the callback as a JSON string. answers collects every callback string. Other tests run
 * TrusfortAuthAct through its life cycle and show that input which is not JSON is refused with
 * retCode -1 and starts nothing.
 */
package com.renvefen.verify.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import com.renvefen.verify.TrusfortAuthManager;
import com.renvefen.verify.ui.TrusfortAuthAct;
import jalvotra.internal.http.core.util.AuthUtils;

/** The Trusfort face verification: hands the page's face info to the identity SDK and its result back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrusfortDefalteFaceAuthImpTest {

    /**
     * JUnit makes a new instance for each test, so each test sees its own answer at index 0.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void faceInfoStartsTheSdkAndItsResultComesBackOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is initialized with the client settings before the implementation is made.
        TrusfortAuthManager.INSTANCE.init(app, "cid", "secret", "https://app.example/cb");
        TrusfortDefalteFaceAuthImp imp = new TrusfortDefalteFaceAuthImp();

        android.app.Activity page = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        imp.verifyFace(page, "{\"certToken\":\"ct-1\",\"certTokenSignature\":\"sig\",\"mode\":66,"
                + "\"fullName\":\"张三\",\"idNum\":\"440101199001011234\"}", answers::add);

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(AuthEntryActivity.class.getName(), started.getComponent().getClassName());
        // The request is read from the extra under the SDK's own key and must carry the page's
        // certToken and mode.
        AuthRequestContent request = started.getParcelableExtra(cn.obdavio.sdk.wiiauth.util.WaUtils.getKeyRequest());
        assertEquals("ct-1", request.getCertToken());
        assertEquals(66, request.getMode());

        // Two results are sent for the same token, but only the first is expected to reach the
        // callback.
        AuthUtils.sendResult("ct-1", 0, "认证通过");
        AuthUtils.sendResult("ct-1", 10005);
        // Running the main looper delivers whatever the results posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(0, answer.getInt("retCode"));
        assertEquals("ct-1", answer.getString("certToken"));
        assertEquals("认证通过", answer.getString("retMessage"));
    }

    @Test
    public void theAuthPageOpensAndCloses() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TrusfortAuthAct.class)
                .putExtra(TrusfortAuthAct.loadUrl_key, "https://app.example/login");

        // The activity runs from create to destroy with no assertions; the test passes as long as
        // nothing throws.
        org.robolectric.Robolectric.buildActivity(TrusfortAuthAct.class, open).setup().pause().stop().destroy();
    }

    @Test
    public void faceInfoThatIsNoJsonIsRefusedWithMinusOne() throws Exception {
        new TrusfortDefalteFaceAuthImp().verifyFace(RuntimeEnvironment.getApplication(), "certToken=ct-1", answers::add);

        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(-1, answer.getInt("retCode"));
        // The refused input must not start any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
