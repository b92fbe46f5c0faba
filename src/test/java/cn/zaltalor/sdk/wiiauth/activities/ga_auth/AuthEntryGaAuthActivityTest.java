/*
 * Robolectric tests of the mode-22 GA path with no server. The entry's static openAuthPage routes
 * a hand-built GaAuthCheckCertTokenResp by mode and needInfo. openAuthCodeScreen opens
 * GaAuth22Activity with a token and an empty GaAuthDataBean and registers for its results. The
 * auth request is sent through submitAuthRequest directly, either against a client whose
 * interceptor returns a fixed body or with the network removed.
 */
package cn.zaltalor.sdk.wiiauth.activities.ga_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zaltalor.http.okhttp.OkHttpUtils;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.zaltalor.sdk.wiiauth.page.InputRzmPage;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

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
        // Only created, then idled so work posted from onCreate runs before the routing calls.
        AuthEntryGaAuthActivity entry = Robolectric.buildActivity(AuthEntryGaAuthActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        GaAuthCheckCertTokenResp resp = new GaAuthCheckCertTokenResp();
        resp.setCertToken("ct-22");
        resp.setMode(22);
        // One needed field, so the first routing opens the input screen.
        resp.setNeedInfo(Collections.singletonList("idNum"));

        // Starts the next screen from the entry, so the started intent is read from the entry's
        // shadow.
        AuthEntryGaAuthActivity.openAuthPage(entry, resp);
        assertEquals(GaAuthInputDataActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // With nothing left to ask for, the same response routes to GaAuth22Activity.
        resp.setNeedInfo(Collections.emptyList());
        AuthEntryGaAuthActivity.openAuthPage(entry, resp);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(GaAuth22Activity.class.getName(), next.getComponent().getClassName());

        // Built from the intent openAuthPage produced, so the screen gets the extras exactly as
        // the entry sets them.
        GaAuth22Activity screen = Robolectric.buildActivity(GaAuth22Activity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the screen's current page is the code entry page.
        assertTrue(screen.currentPage instanceof InputRzmPage);
    }

    /**
     * Filled only by the receiver in openAuthCodeScreen, so the first test never touches it.
     */
    private final List<AuthResultContent> results = new CopyOnWriteArrayList<>();

    /** The auth-code screen of a mode-22 token; the results it reports are kept in results. */
    private GaAuth22Activity openAuthCodeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        WiiAuth.initSDK(app);
        // Registered before the screen is built, so a result broadcast during setup is caught too.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getParcelableExtra(WaUtils.getKeyResult()));
            }
        }, WaUtils.getWaIntentFilter());
        GaAuthCheckCertTokenResp resp = new GaAuthCheckCertTokenResp();
        resp.setCertToken("ct-22");
        resp.setMode(22);
        // The same two extras the entry puts in: the checked token and the identity data, here
        // empty.
        Intent intent = new Intent(app, GaAuth22Activity.class).putExtra("GaAuthCertTokenExtra", resp)
                .putExtra("GaAuthIdInfoExtra", new GaAuthDataBean());
        return Robolectric.buildActivity(GaAuth22Activity.class, intent).setup().get();
    }

    @Test
    public void anAuthAnswerWithCode10003IsReportedAs10003() throws Exception {
        GaAuth22Activity screen = openAuthCodeScreen();
        // Swapped in after setup, so only the call made by submitAuthRequest gets the 10003 body.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), "{\"code\":10003,\"msg\":\"数据解析错误\"}"))
                .build()).build());

        // The empty data bean, a one-byte payload and the token are passed straight to the
        // request.
        screen.submitAuthRequest(new GaAuthDataBean(), new byte[]{1}, "ct-22");
        // Waits up to 200 × 20 ms for the first result to arrive.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(10003, results.get(0).getRetCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutANetworkTheAuthRequestShowsTheNetworkErrorThatReports10004() {
        GaAuth22Activity screen = openAuthCodeScreen();
        // Removes the network on the screen's own ConnectivityManager before the request is made.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        screen.submitAuthRequest(new GaAuthDataBean(), new byte[]{1}, "ct-22");
        // A single idle, with no polling, is enough here for the dialog to show.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        // The same position-based path to the dialog button; it breaks if ConfirmDialog's layout
        // changes.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click reports 10004, and the screen finishes.
        assertEquals(10004, results.get(0).getRetCode());
        assertTrue(screen.isFinishing());
    }
}
