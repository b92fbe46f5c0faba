/*
 * Tests Auth66Activity with no server: an OkHttp interceptor answers each request from the answers
 * map, keyed by the last path segment, and records that segment in asked. setUp writes a gray PNG
 * and points the cloudwalk.face.image system property at it, sets a licence and registers for
 * result broadcasts. runLiveness builds the screen from a Gson-serialized IDAuthApplResp and
 * checks that it launches LiveActivity. It then creates that activity and polls for a result. The
 * tests vary the answers and the network state and assert the result code, the token and the calls
 * made.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zaltalor.http.okhttp.OkHttpUtils;
import cn.zaltalor.live.LiveActivity;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.consts.LicenseConsts;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The liveness-and-verify screen in lite mode: the cloudWalk liveness (its stand-in, fed a face
 * image), the backend's liveness check, then the identity verification; the server's answer is
 * the result. The auth service is answered in the test's HTTP client, per path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Auth66ActivityTest {

    /**
     * The face image lives here and is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<AuthResultContent> results = new CopyOnWriteArrayList<>();
    /**
     * Maps an endpoint name such as "idauthdata" to the JSON body it returns. Each test fills it
     * before runLiveness.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Kept in call order, so a test can compare the exact sequence of endpoints called.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiiAuth.initSDK(app);
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            String path = chain.request().url().encodedPath();
            // For a path ending in "/idauthdata" this yields "idauthdata".
            String name = path.substring(path.lastIndexOf('/') + 1);
            asked.add(name);
            // An endpoint with no entry gets {"retCode":404}, so an unexpected call does not look
            // like a success.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), answers.getOrDefault(name, "{\"retCode\":404}")))
                    .build();
        }).build());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getParcelableExtra(WaUtils.getKeyResult()));
            }
        }, WaUtils.getWaIntentFilter());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File face = folder.newFile("face.png");
        // A 60×80 bitmap filled gray, written as PNG at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(face)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The liveness step takes its face image from the file named in this property.
        System.setProperty("cloudwalk.face.image", face.getAbsolutePath());
        LicenseConsts.setLicense("lic-1");
    }

    /**
     * Builds a mode-66 Auth66Activity whose response carries token ct-9 and an identity. It
     * creates the LiveActivity the screen launches, then waits up to 200 × 20 ms (about 4 s) for a
     * result. It returns the screen even when no result came, so tests that expect none simply let
     * the loop run out.
     */
    private Auth66Activity runLiveness() throws Exception {
        IDAuthApplResp resp = new IDAuthApplResp();
        resp.setAuthData(new IDAuthApplResp.AuthDataBean());
        resp.getAuthData().setMode(66);
        AuthorizInfoBean info = new AuthorizInfoBean();
        info.setCertToken("ct-9");
        info.setCertTokenSignature("sig-9");
        resp.setAuthorizInfo(info);
        IdInfoBean id = new IdInfoBean();
        id.setFullName("张三");
        id.setIdNum("440101199001011233");
        resp.setIdInfo(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Auth66Activity.class)
                .putExtra("idAuthAppResp", new Gson().toJson(resp));
        // Only create is run; the liveness screen is started from it, as the next line reads it
        // straight away.
        Auth66Activity activity = Robolectric.buildActivity(Auth66Activity.class, intent).create().get();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        Robolectric.buildActivity(LiveActivity.class, live).create();
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void aPassedLivenessAndVerificationReport10000() throws Exception {
        // Both calls succeed: the liveness check with retCode 0, and the verification with retCode
        // 0 and resStr "00".
        answers.put("idactivelive", "{\"retCode\":0}");
        answers.put("idauthdata", "{\"retCode\":0,\"resStr\":\"00\"}");

        runLiveness();

        assertEquals(1, results.size());
        assertEquals(10000, results.get(0).getRetCode());
        assertEquals("ct-9", results.get(0).getCertToken());
        // Exactly these two calls, in this order, and no others.
        assertEquals(List.of("idactivelive", "idauthdata"), asked);
    }

    @Test
    public void aRefusedVerificationPassesTheServersCodeAndMessageOn() throws Exception {
        answers.put("idactivelive", "{\"retCode\":0}");
        // The verification refuses with code 4101, a message and resStr "01"; code and message
        // must reach the result unchanged.
        answers.put("idauthdata", "{\"retCode\":4101,\"retMessage\":\"身份认证不通过\",\"resStr\":\"01\"}");

        runLiveness();

        assertEquals(4101, results.get(0).getRetCode());
        assertEquals("身份认证不通过", results.get(0).getRetMessage());
        assertTrue(asked.contains("idauthdata"));
    }

    @Test
    public void withoutANetworkAtTheCaptureTheFailurePageOffersToCaptureAgain() throws Exception {
        // No active network before the screen is built, so the capture happens offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        Auth66Activity activity = runLiveness();

        assertTrue(activity.currentPage instanceof LvdtFailPage);
        // No request reached the interceptor, so the screen stopped before calling the backend.
        assertTrue(asked.isEmpty());
    }

    @Test
    public void aNetworkLostAfterThePassedLivenessCheckShowsTheRetryDialogThatReports10004() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Replaces the setUp client: every call answers retCode 0, and the network is removed
        // during the first call.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            // the liveness check passes, and then the network is gone
            shadowOf(network).setActiveNetworkInfo(null);
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{\"retCode\":0}")).build();
        }).build());

        runLiveness();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        // The button is found by position: content view, its first child, then that view's second
        // child, then its second child. Any change to ConfirmDialog's layout breaks this path.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button's handler reports 10004 through the broadcast, which idling delivered.
        assertEquals(10004, results.get(0).getRetCode());
    }
}
