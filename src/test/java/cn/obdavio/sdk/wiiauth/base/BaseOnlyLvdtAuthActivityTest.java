/*
 * Drives a liveness-only request through the bound WiiAuthService and follows it screen by screen:
 * the AIDL call starts the entry screen, the entry screen fetches the licence from the local
 * AuthServer and starts LvdtActivity3, and that screen starts the liveness screen, whose result
 * reaches the registered listener. A second test switches the shared live type to carryPortrait,
 * where the entry screen answers the listener itself. Both tests register the listener before
 * launching, then pump the main looper until the answer appears. The live type lives in the shared
 * WiiAuthConfig, so each test sets it before building the service.
 */
package cn.obdavio.sdk.wiiauth.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.cloudwalk.libproject.LiveStartActivity;
import cn.obdavio.sdk.wiiauth.IILivenessAidlListener;
import cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;
import cn.obdavio.sdk.wiiauth.WiiAuthService;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.activities.LvdtActivity3;
import cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtResultContent;
import server.auth.AuthServer;

/**
 * A liveness-only authentication through the bound WiiAuthService: the entry screen fetches the
 * licence (sealed, from the auth server stand-in the SDK reaches through its setting), starts the
 * liveness-only screen, whose safety check passes (a safe environment) and whose liveness run
 * takes the face; the passed result reaches the liveness listener with the screen finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseOnlyLvdtAuthActivityTest {

    /**
     * One server for the whole class, started before any test and stopped after all of them, so
     * its recorded calls accumulate across tests.
     */
    private static AuthServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AuthServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void livenessOnlyAuthenticationReachesLivenessListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the camera permission up front keeps the screens from stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A fixed ANDROID_ID gives the SDK a device id to send with the licence request.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The live type must be set before the service and screens are built, since they read it
        // from the shared config.
        WiiAuthConfig.getConfig().setLiveType("liveness");
        WiiAuthService service = Robolectric.buildService(WiiAuthService.class).create().get();
        // The binder from onBind is wrapped back into the AIDL interface, so calls go through the
        // same interface a client app would use.
        IWiiAuthAidlInterface sdk = IWiiAuthAidlInterface.Stub.asInterface(service.onBind(new Intent()));
        // The listener must be registered before launchLivenessDetect, or an early answer would
        // have nowhere to go.
        final List<LvdtResultContent> results = livenessResults(sdk);
        // The server issues a token and its signature as a two-element array: index 0 is the
        // token, index 1 the signature.
        String[] cert = server.issueCertCode("440101199001011233", "张三");
        LvdtRequestContent content = new LvdtRequestContent();
        content.setCertToken(cert[0]);
        content.setCertTokenSignature(cert[1]);
        sdk.launchLivenessDetect(content);

        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthEntryActivity.class.getName(), entry.getComponent().getClassName());
        Robolectric.buildActivity(AuthEntryActivity.class, entry).setup();
        Intent lvdt = null;
        // The licence arrives asynchronously, so each round drains the main looper and then sleeps
        // 20 ms; 500 rounds bound the wait at roughly 10 s before the assertion on a null intent
        // fails.
        for (int i = 0; i < 500 && lvdt == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            lvdt = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(LvdtActivity3.class.getName(), lvdt.getComponent().getClassName());
        // The path shows the entry screen actually fetched the licence instead of starting the
        // next screen on its own.
        assertTrue(server.calls().contains("/enc/apiauth/getAllLicense"));

        // A 300×400 PNG written to a temp file is the face image the liveness run picks up.
        File face = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The property must be set before LvdtActivity3 and the liveness screen are built, because
        // the liveness run reads the image path from it.
        System.setProperty("cloudwalk.face.image", face.getPath());
        LvdtActivity3 screen = Robolectric.buildActivity(LvdtActivity3.class, lvdt).setup().get();
        // One idle lets the safety check finish and start the liveness screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent liveness = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveStartActivity.class.getName(), liveness.getComponent().getClassName());
        Robolectric.buildActivity(LiveStartActivity.class, liveness).setup();
        // Up to 200 rounds of idle plus 10 ms sleep, ending as soon as the listener has added a
        // result.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        // A return code of 0 is the passed result, and the token must be the one sent in the
        // request.
        assertEquals(0, results.get(0).getRetCode());
        assertEquals(cert[0], results.get(0).getCertToken());
        // LvdtActivity3 must have finished itself after delivering the result.
        assertTrue(screen.isFinishing());
        // Destroying the service releases what it holds before the next test builds a new one.
        service.onDestroy();
    }

    /** carryPortrait takes the safety check straight from the entry screen; its answer goes to the liveness listener. */
    @Test
    public void carryPortraitLivenessRequestIsAnsweredOnTheLivenessListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiiAuthConfig.getConfig().setLiveType("carryPortrait");
        // The try/finally puts the live type back to cloudWalk even when an assertion fails, so
        // the shared config does not carry carryPortrait into other tests.
        try {
            WiiAuthService service = Robolectric.buildService(WiiAuthService.class).create().get();
            IWiiAuthAidlInterface sdk = IWiiAuthAidlInterface.Stub.asInterface(service.onBind(new Intent()));
            final List<LvdtResultContent> results = livenessResults(sdk);
            LvdtRequestContent content = new LvdtRequestContent();
            // Fixed token strings are enough here because no licence is fetched on this path.
            content.setCertToken("ct-7");
            content.setCertTokenSignature("sig-7");
            sdk.launchLivenessDetect(content);

            Intent entry = shadowOf(app).getNextStartedActivity();
            AuthEntryActivity screen = Robolectric.buildActivity(AuthEntryActivity.class, entry).setup().get();
            // No further screen is started; the loop waits only for the entry screen's own answer.
            for (int i = 0; i < 200 && results.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, results.size());
            assertEquals("ct-7", results.get(0).getCertToken());
            assertTrue(screen.isFinishing());
            service.onDestroy();
        } finally {
            WiiAuthConfig.getConfig().setLiveType("cloudWalk");
        }
    }

    /** The answers the SDK gives its liveness listener. */
    private static List<LvdtResultContent> livenessResults(IWiiAuthAidlInterface sdk) throws Exception {
        // A copy-on-write list lets the binder callback add results while the polling loop reads
        // them, without extra locking.
        final List<LvdtResultContent> results = new CopyOnWriteArrayList<>();
        sdk.setLivenessResultCallback(new IILivenessAidlListener.Stub() {
            @Override
            public void onlvdtResult(LvdtResultContent content) {
                results.add(content);
            }
        });
        return results;
    }
}
