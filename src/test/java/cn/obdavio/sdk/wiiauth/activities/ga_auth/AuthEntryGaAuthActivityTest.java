/*
 * Robolectric tests that drive the GA entry flow against a local AuthServer, whose address is
 * written into ApiUrls.BASE_URL once for the class. Each test catches the results the SDK
 * broadcasts on the local WIIAUTH action. Tests either start at the entry with a token and poll
 * with await, or skip ahead by building GaCertCallback, GaLicenseCallback or a mode screen
 * directly from a hand-made GaAuthCheckCertTokenResp. Assertions check the paths the server saw in
 * server.calls(), the class of the next started activity, and the code and token of the first
 * broadcast result.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.api.ApiUrls;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.page.GaInputDataPage;
import jalvotra.internal.http.core.util.AuthUtils;
import server.auth.AuthServer;

/**
 * The GA (ID-card) flow: the entry checks the cert token at the GA service, the licence comes
 * after the safety check, the token's mode opens its screen, and the service's verdict returns
 * to the app as the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthEntryGaAuthActivityTest {

    private static AuthServer server;
    /**
     * Filled by the broadcast receiver and read by await and the assertions. JUnit builds a fresh
     * test instance for each test, so each test starts with an empty list.
     */
    private final List<AuthResultContent> results = new CopyOnWriteArrayList<>();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AuthServer();
        // Every SDK request then goes to the local server under enc/apiauth/, which is why the
        // asserted paths begin with /enc/apiauth/.
        ApiUrls.BASE_URL = server.start() + "enc/apiauth/";
    }

    @AfterClass
    public static void stopServer() {
        // Runs once, after the last test of the class.
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AuthUtils.initialize(app);
        // Puts a fixed ANDROID_ID into the Robolectric settings provider, so code that reads the
        // device id gets the same value in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The receiver stores the "authResultContent" extra as it stands; a broadcast without that
        // extra adds null to results.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getParcelableExtra("authResultContent"));
            }
        }, new IntentFilter("cn.obdavio.sdk.android.WIIAUTH"));
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each round so posted
     * callbacks run. With result false it returns the first started activity's intent; with result
     * true it returns null once a result is in. getNextStartedActivity removes the intent it
     * returns, so in result mode any activity started while waiting is dropped.
     */
    private Intent await(boolean result) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // In activity mode a result that arrives does not end the loop; only a started
            // activity does.
            if (next != null && !result) return next;
            if (result && !results.isEmpty()) return null;
            Thread.sleep(20);
        }
        // Reached after 500 rounds of 20 ms, so a flow that neither opens a screen nor reports
        // fails here rather than hanging.
        throw new AssertionError("nothing came");
    }

    @Test
    public void aKnownTokenIsCheckedAndAPassedSafetyCheckOpensTheModesScreen() throws Exception {
        // Issues a mode-66 token on the local GA service, so checkcerttoken accepts it.
        String token = server.ga.issueToken("440101199001011233", "张三", 66, null);
        AuthEntryGaAuthActivity.start(app, token);
        // The intent that start queued on the application is taken back and used to build the
        // entry. The entry therefore gets exactly the extras start put in. setup runs create,
        // start and resume.
        Robolectric.buildActivity(AuthEntryGaAuthActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The entry's network calls finish asynchronously, hence the polling rather than a single
        // idle.
        Intent next = await(false);

        assertTrue(server.calls().contains("/enc/apiauth/checkcerttoken"));
        assertTrue(server.calls().contains("/enc/apiauth/getlicense"));
        assertEquals(GaAuth66Activity.class.getName(), next.getComponent().getClassName());
        // The entry opened the mode's screen without broadcasting any result.
        assertTrue(results.isEmpty());
    }

    @Test
    public void anUnknownTokenEndsWithTheServicesAnswer() throws Exception {
        // A token that server.ga never issued.
        AuthEntryGaAuthActivity.start(app, "ga-forged");
        Robolectric.buildActivity(AuthEntryGaAuthActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        await(true);

        // The code and message are the service's own answer to checkcerttoken, passed on
        // unchanged.
        assertEquals(10006, results.get(0).getRetCode());
        assertEquals("certToken无效", results.get(0).getRetMessage());
    }

    @Test
    public void mode66GoesThroughInputAndLivenessAndTheVerdictComesBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The trailing names are the fields the token needs. needInfo below lists the same two, so
        // the flow goes to the input screen before the mode's screen.
        String token = server.ga.issueToken("440101199001011233", "张三", 66, null, "idNum", "fullName");
        GaAuthCheckCertTokenResp certResp = new GaAuthCheckCertTokenResp();
        certResp.certToken = token;
        certResp.mode = 66;
        certResp.needInfo = java.util.Arrays.asList("idNum", "fullName");
        // Only constructed, never created; it serves as the activity the callback starts screens
        // from.
        AuthEntryGaAuthActivity entry = Robolectric.buildActivity(AuthEntryGaAuthActivity.class).get();
        // what a passed safety check does (GaCertCallback): the licence, then the mode's screens
        new app.auth.ga.GaCertCallback(entry, certResp).onSuccess();

        // A non-empty needInfo makes the input screen the first one opened.
        Intent input = await(false);
        assertEquals(GaAuthInputDataActivity.class.getName(), input.getComponent().getClassName());
        GaAuthInputDataActivity inputScreen = Robolectric.buildActivity(GaAuthInputDataActivity.class, input).setup().get();
        // Idling lets the screen add its page to pageContainer before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        GaInputDataPage page = (GaInputDataPage) inputScreen.pageContainer.getChildAt(0);
        page.fullNameInput.setText("张三");
        page.idNumInput.setText("440101199001011233");
        // With both fields filled, the click starts the mode-66 screen. It is read straight after
        // the click without polling, so it is started synchronously.
        page.nextButton.performClick();

        Intent mode = shadowOf(inputScreen).getNextStartedActivity();
        assertEquals(GaAuth66Activity.class.getName(), mode.getComponent().getClassName());
        GaAuth66Activity screen = Robolectric.buildActivity(GaAuth66Activity.class, mode).setup().get();
        // the liveness SDK answers the screen with the captured portrait
        java.io.ByteArrayOutputStream portrait = new java.io.ByteArrayOutputStream();
        // An 8×8 bitmap compressed as JPEG at quality 90 gives real image bytes for the portrait.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, portrait);
        screen.onData(portrait.toByteArray(), "hack-1");
        await(true);

        assertTrue(server.calls().contains("/enc/apiauth/sdkauth"));
        assertEquals(token, results.get(0).getCertToken());
        assertEquals(10000, results.get(0).getRetCode());
        // After reporting, the screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anIdentityTheServiceRefusesAnswersItsCode() throws Exception {
        // The name set in the identity below differs from the one this token was issued with, and
        // the service answers that mismatch with 4101.
        String token = server.ga.issueToken("440101199001011233", "张三", 64, null, "idNum", "fullName");
        GaAuthCheckCertTokenResp certResp = new GaAuthCheckCertTokenResp();
        certResp.certToken = token;
        certResp.mode = 64;
        cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean data = new cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean();
        cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity idInfo = new cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity();
        idInfo.setIdNum("440101199001011233");
        idInfo.setFullName("李四");
        data.setIdInfo(idInfo);
        // The screen reads the checked token and the identity from these two extras.
        Intent intent = new Intent(app, GaAuth18Activity.class)
                .putExtra("GaAuthCertTokenExtra", certResp).putExtra("GaAuthIdInfoExtra", data);
        GaAuth18Activity screen = Robolectric.buildActivity(GaAuth18Activity.class, intent).setup().get();
        // The screen sends its request during setup, so no user action is needed before waiting.
        await(true);

        assertEquals(token, results.get(0).getCertToken());
        assertEquals(4101, results.get(0).getRetCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAuthAnswerWithCode10003IsReportedAs10003() throws Exception {
        // Kept so the finally block can put the shared client back; later tests would otherwise
        // never reach the local server.
        okhttp3.OkHttpClient client = cn.obdavio.framework.okhttpUtils.OkHttpUtils.getClient();
        // The interceptor answers every request with HTTP 200 and a JSON body whose code is 10003,
        // without reaching the server.
        cn.obdavio.framework.okhttpUtils.OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> new okhttp3.Response.Builder()
                .request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .body(okhttp3.ResponseBody.create(okhttp3.MediaType.get("application/json"), "{\"code\":10003,\"msg\":\"数据解析错误\"}"))
                .build()).build(), false);
        try {
            GaAuthCheckCertTokenResp certResp = new GaAuthCheckCertTokenResp();
            // The token never reaches the server, because the interceptor answers first.
            certResp.certToken = "ga-3";
            certResp.mode = 64;
            Intent intent = new Intent(app, GaAuth18Activity.class).putExtra("GaAuthCertTokenExtra", certResp)
                    .putExtra("GaAuthIdInfoExtra", new cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean());
            GaAuth18Activity screen = Robolectric.buildActivity(GaAuth18Activity.class, intent).setup().get();
            await(true);

            // The 10003 comes from the body's "code" field and is passed on as the result code.
            assertEquals(10003, results.get(0).getRetCode());
            assertTrue(screen.isFinishing());
        } finally {
            // Runs even when an assertion fails, so the replaced client cannot leak into other
            // tests.
            cn.obdavio.framework.okhttpUtils.OkHttpUtils.initClient(client, false);
        }
    }

    @Test
    public void aLicenceOfAnUnsupportedLivenessTypeEndsWith10006AndOpensNoScreen() {
        GaAuthCheckCertTokenResp certResp = new GaAuthCheckCertTokenResp();
        certResp.certToken = "ga-x";
        certResp.mode = 66;
        cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaLicenseResp licence = new cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaLicenseResp();
        licence.license = new cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaLicenseResp.License();
        licence.license.licenseStr = "lic.1";
        AuthEntryGaAuthActivity entry = Robolectric.buildActivity(AuthEntryGaAuthActivity.class).get();

        // The test expects this liveness type string to be unsupported: handleLicense reports
        // 10006 and starts no screen.
        new app.auth.ga.GaLicenseCallback(entry, "senseTime", certResp).handleLicense(licence, 0);
        // LocalBroadcastManager delivers broadcasts through the main looper, so the result only
        // appears after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10006, results.get(0).getRetCode());
        assertTrue(entry.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
