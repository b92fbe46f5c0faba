/*
 * Runs whole authentications through the SDK's bound service, with the auth server started once
 * for the class. Each test first sets lite mode, then gets a fresh service from bind, which also
 * registers a listener that appends every AuthResultContent to results. It then calls launchAuth,
 * and runEntryUntilNext drives the entry screen the service started until another screen opens or
 * a result arrives. Assertions cover the server's recorded call paths, the screen that opened next
 * and the collected results. After each test the service is passed to onDestroy.
 */
package cn.obdavio.sdk.wiiauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.obdavio.sdk.wiiauth.activities.Auth66Activity;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.activities.AuthResultActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import server.auth.AuthServer;

/**
 * Authentications through the bound WiiAuthService against the auth server stand-in (reached
 * through the setting it publishes): mode 64 (the entry screen sends it; the answer reaches the
 * result page, then the ID-auth listener), mode 66 (licence, the safety check, the liveness
 * screen), and a refusal reported in lite mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WiiAuthServiceTest {

    private static final String ID = "440101199001011233";
    /**
     * Static because startServer and stopServer run once per class. Every test issues its own cert
     * code from it.
     */
    private static AuthServer server;
    /**
     * The listener appends here and the polling loop in runEntryUntilNext reads it. A
     * copy-on-write list lets those two run on different threads without extra locking.
     */
    private final List<AuthResultContent> results = new CopyOnWriteArrayList<>();
    /** Held as the system holds a bound service (its receiver keeps it only weakly). */
    private WiiAuthService service;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AuthServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void destroyService() {
        // The null check covers a test that failed before bind assigned the field.
        if (service != null) {
            service.onDestroy();
        }
    }

    /**
     * Robolectric drives the service through create, and Stub.asInterface wraps its binder the way
     * a client would. The listener is registered before the interface is returned, so it is in
     * place before any launchAuth call can produce a result.
     */
    private IWiiAuthAidlInterface bind() throws Exception {
        service = Robolectric.buildService(WiiAuthService.class).create().get();
        IWiiAuthAidlInterface sdk = IWiiAuthAidlInterface.Stub.asInterface(service.onBind(new Intent()));
        sdk.setIdAuthResultCallback(new IIdAuthAidlListener.Stub() {
            @Override
            public void onAuthResult(AuthResultContent content) {
                results.add(content);
            }
        });
        return sdk;
    }

    /**
     * Builds a mode-64 request from the pair issueCertCode returns: element 0 is the cert token
     * and element 1 its signature. The ID number is fixed, so passing a name other than the one
     * the cert was issued for gives the refusal case.
     */
    private AuthRequestContent request(String[] cert, String fullName) {
        AuthRequestContent content = new AuthRequestContent();
        content.setCertToken(cert[0]);
        content.setCertTokenSignature(cert[1]);
        content.setMode(64);
        content.setFullName(fullName);
        content.setIdNum(ID);
        return content;
    }

    /** Runs the screen the service started, then waits (main looper running) for the next started screen or a result. */
    private Intent runEntryUntilNext() throws Exception {
        // getNextStartedActivity pops the oldest recorded start, so this consumes the entry screen
        // that launchAuth opened.
        Intent entry = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthEntryActivity.class.getName(), entry.getComponent().getClassName());
        Robolectric.buildActivity(AuthEntryActivity.class, entry).setup();
        // Up to 500 rounds of 20 ms, about 10 seconds, because the server answers from another
        // thread. Each round drains the main looper so posted callbacks run, then checks for a
        // started screen or a result. It returns null when only a result arrived.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null || !results.isEmpty()) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer from the auth server");
    }

    @Test
    public void authenticationReachesResultPageThenListener() throws Exception {
        // Lite mode is off, so the outcome goes to the result page before the listener. Each test
        // sets the mode itself rather than relying on what an earlier test left in the config.
        WiiAuthConfig.getConfig().setLiteMode(false);
        String[] cert = server.issueCertCode(ID, "张三");
        bind().launchAuth(request(cert, "张三"));

        Intent resultIntent = runEntryUntilNext();
        assertEquals(AuthResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        // Shows the verdict came from the server's sdkauth endpoint.
        assertTrue(server.calls().contains("/enc/apiauth/sdkauth"));
        AuthResultActivity resultScreen = Robolectric.buildActivity(AuthResultActivity.class, resultIntent).setup().get();
        // The result page is the first child of the activity's page container.
        AuthResultPage page = (AuthResultPage) ((ViewGroup) resultScreen.pageContainer).getChildAt(0);
        assertEquals("通过", page.tvFirst.getText().toString());

        // The page's button delivers the result and finishes the screen. The looper is idled so
        // the delivery runs before the count is checked.
        page.button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        // 10000 is the code these tests treat as a passed authentication, and it comes back with
        // the same cert token that was sent.
        assertEquals(10000, results.get(0).getRetCode());
        assertEquals(cert[0], results.get(0).getCertToken());
        assertTrue(resultScreen.isFinishing());
    }

    /** Mode 66: the licence, then the safety check passes (a safe environment) and the liveness screen opens. */
    @Test
    public void portraitModeFetchesLicenceThenOpensTheLivenessScreen() throws Exception {
        // Lite mode with the "liveness" type. Camera permission is granted so the flow is not held
        // at a permission request before the mode-66 screen.
        WiiAuthConfig.getConfig().setLiteMode(true).setLiveType("liveness");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String[] cert = server.issueCertCode(ID, "张三");
        AuthRequestContent content = request(cert, "张三");
        content.setMode(66);
        bind().launchAuth(content);

        // The screen after the entry must be the mode-66 one. Results stay empty because no
        // portrait has been captured yet.
        assertEquals(Auth66Activity.class.getName(), runEntryUntilNext().getComponent().getClassName());
        assertTrue(server.calls().contains("/enc/apiauth/getAllLicense"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void refusedAuthenticationReportsServerCodeInLiteMode() throws Exception {
        // In lite mode the result reaches the listener without a result page, so idling the looper
        // once after the entry is enough.
        WiiAuthConfig.getConfig().setLiteMode(true);
        String[] cert = server.issueCertCode(ID, "张三");
        // The cert was issued under a different full name than the one requested, which is what
        // the server refuses.
        bind().launchAuth(request(cert, "李四"));

        runEntryUntilNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        AuthResultContent result = results.get(0);
        assertNotNull(result);
        // 4101 with this message is the server's answer to the name mismatch. The cert token is
        // still echoed back.
        assertEquals(4101, result.getRetCode());
        assertEquals("身份认证不通过", result.getRetMessage());
        assertEquals(cert[0], result.getCertToken());
    }
}
