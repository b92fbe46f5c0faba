/*
 * Covers AuthEntryActivity: built with a mode-66 request, it finishes at once with code 110 and no
 * message, because the bundled logo check fails. The second test goes past that start, feeds the
 * request back in through parseRequestContent, adjusts it through getAuthRequest and calls
 * startIdAuth directly: a photo operation goes to Auth66PhotoActivity with the answer as JSON, and
 * mode 30 with an answer mode of 0 is reported as 4102. Results are whole broadcast intents
 * gathered by a receiver registered before each test.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;

/**
 * The older SDK's entry: the bundled logo is checked against its fixed digest before anything
 * else (the check stays in force, so the request ends with 110), and the application answer is
 * routed to the screen of its mode and scene.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthEntryActivityTest {

    /**
     * Holds whole intents, so tests can read the result extra themselves.
     */
    private final List<Intent> results = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        Application app = RuntimeEnvironment.getApplication();
        WiiAuth.initSDK(app);
        // Cleared before each test so counts start at zero.
        results.clear();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, WaUtils.getWaIntentFilter());
    }

    /**
     * Each call builds a new bundle with a mode-66 request carrying token ct-1 under the SDK's
     * request key.
     */
    private static Bundle request() {
        AuthRequestContent request = new AuthRequestContent();
        request.setCertToken("ct-1");
        request.setMode(66);
        Bundle bundle = new Bundle();
        bundle.putParcelable(WaUtils.getKeyRequest(), request);
        return bundle;
    }

    private ActivityController<AuthEntryActivity> entry() {
        return Robolectric.buildActivity(AuthEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthEntryActivity.class).putExtras(request()));
    }

    @Test
    public void aLogoOtherThanTheSignedOneEndsTheRequestWith110() {
        // create() and one idle are enough for the logo check to finish the screen.
        AuthEntryActivity activity = entry().create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Exactly one broadcast is expected: the logo failure ends the request and nothing else is
        // reported.
        assertEquals(1, results.size());
        AuthResultContent result = results.get(0).getParcelableExtra(WaUtils.getKeyResult());
        assertEquals(110, result.getRetCode());
        // The 110 result carries no message.
        assertNull(result.getRetMessage());
    }

    @Test
    public void standardModeGoesToTheScreenOfItsSceneAndOtherModesFailWith4102() {
        AuthEntryActivity activity = entry().create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The 110 broadcast from the start is discarded so only startIdAuth's outcome is counted.
        results.clear();
        // Feeds the request back in so the activity holds it again after the failed start.
        activity.parseRequestContent(request());
        IDAuthApplResp resp = new IDAuthApplResp();
        resp.setAuthData(new IDAuthApplResp.AuthDataBean());
        AuthorizInfoBean info = new AuthorizInfoBean();
        info.setCertToken("ct-1");
        resp.setAuthorizInfo(info);
        // The request is taken from the activity, so setting fields here changes what startIdAuth
        // reads.
        AuthRequestContent request = AuthEntryActivity.getAuthRequest(activity);
        // With the take-photo operation the scene selects the photo screen.
        request.setOperationType("OPERATION_INPUT_TAKE_PHOTO");

        activity.startIdAuth(resp);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Auth66PhotoActivity.class.getName(), next.getComponent().getClassName());
        // The answer is passed on as JSON, with mode 66 filled in from the request even though the
        // answer's own mode was never set.
        IDAuthApplResp passed = new Gson().fromJson(next.getStringExtra("idAuthAppResp"), IDAuthApplResp.class);
        assertEquals(66, passed.getAuthData().getMode());

        request.setMode(30);
        // With the request at mode 30 and the answer at 0, no screen matches and a 4102 result is
        // broadcast.
        resp.getAuthData().setMode(0);
        activity.startIdAuth(resp);
        shadowOf(Looper.getMainLooper()).idle();

        AuthResultContent result = results.get(0).getParcelableExtra(WaUtils.getKeyResult());
        assertEquals(4102, result.getRetCode());
    }
}
