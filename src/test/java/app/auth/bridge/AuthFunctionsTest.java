/*
 * Robolectric tests of the auth bridge actions. Each test opens a BridgeTestPage, calls an action
 * with a JSON parameter and checks the answer text for res, codes and the account's uid. One
 * AuthServer holding one account is started for the whole class and reached through the config
 * service the setup registers, and AuthManager is logged out before every test. Face steps either
 * run the SDK's own WiiAuthService and its screens or bind FaceSdk, which answers at once.
 */
package app.auth.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.auth.DGAuthModuleProvider;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.bratetia.module.model.config.AppGlobalConfigBean;
import com.bratetia.module.network.DGOkHttpManager;
import com.bratetia.module.network.interceptor.BridgeCookieAddInterceptor;
import com.bratetia.module.network.interceptor.CookieSaveInterceptor;
import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import app.auth.AuthManager;
import cn.obdavio.sdk.wiiauth.IDecodeAidlListener;
import cn.obdavio.sdk.wiiauth.IIdAuthAidlListener;
import cn.obdavio.sdk.wiiauth.IILivenessAidlListener;
import cn.obdavio.sdk.wiiauth.INiaAuthAidlListener;
import cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface;
import cn.obdavio.sdk.wiiauth.WiiAuthService;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtResultContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;
import server.auth.AuthServer;

/**
 * login, logout, getUserInfo, getContext, requestAuth, wiiAuthSDK and startLiveDetect of
 * AuthJsModule, called through the page's bridge against the auth server stand-in, which the app
 * reaches through the setting the stand-in publishes; the face SDK's service is a binder that passes
 * the face (the cert code's person).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthFunctionsTest {

    /**
     * Id number of the one account the server holds; every faceInfo sent by these tests carries
     * it.
     */
    private static final String ID = "440101199001011233";
    /**
     * Static, so the server and its account survive from test to test and startServer builds them
     * only once.
     */
    private static AuthServer server;
    private static AuthServer.Account account;

    /** The SDK service side: each launch passes, its cert token is the request's cert code. */
    static class FaceSdk extends IWiiAuthAidlInterface.Stub {
        /**
         * Both are filled by the set…Callback calls, so a launch that came before them would call
         * a null listener.
         */
        IIdAuthAidlListener listener;
        IILivenessAidlListener livenessListener;

        /**
         * Answers synchronously through the stored listener, so the result arrives while the
         * launch call is still running.
         */
        @Override public void launchAuth(AuthRequestContent content) throws android.os.RemoteException {
            AuthResultContent result = new AuthResultContent();
            result.setRetCode(10000);
            result.setRetMessage("ok");
            result.setCertToken(content.getCertToken());
            listener.onAuthResult(result);
        }
        @Override public void launchDecode(AuthRequestContent content) { }
        @Override public void launchGaAuth(String certToken, int isRetry) { }
        /**
         * Liveness answers code 0 with the request's own cert token, which is what the
         * startLiveDetect test looks for.
         */
        @Override public void launchLivenessDetect(LvdtRequestContent content) throws android.os.RemoteException {
            LvdtResultContent result = new LvdtResultContent();
            result.setRetCode(0);
            result.setCertToken(content.getCertToken());
            livenessListener.onlvdtResult(result);
        }
        @Override public void setIdAuthResultCallback(IIdAuthAidlListener callback) { listener = callback; }
        @Override public void setNiaAuthResultCallback(INiaAuthAidlListener callback) { }
        @Override public void setDecodeResultCallback(IDecodeAidlListener callback) { }
        @Override public void setLivenessResultCallback(IILivenessAidlListener callback) { livenessListener = callback; }
        @Override public void setWiiAuthConfig(WiiAuthConfigBean config) { }
    }

    @Before
    public void startServer() throws Exception {
        // Runs before every test and ahead of the guard, so each test starts logged out even
        // though the server is reused.
        AuthManager.getInstance().logout();
        if (server != null) {
            return;
        }
        server = new AuthServer();
        account = server.addAccount(ID, "张三", true, true);
        server.start();
        // The environment names another server (as the start points it at the app's): the auth calls
        // reach the stand-in through the setting it publishes.
        AppEnvironmentConfigBean env = new AppEnvironmentConfigBean("test", "k", "s", "http://127.0.0.1:1/", "test", "http://127.0.0.1:1/");
        // The config service is a dynamic proxy: getAppEnvironmentConfig answers env,
        // getAppGlobalConfig answers a fresh empty bean, and every other method answers null.
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(
                IDGConfigService.class.getClassLoader(), new Class<?>[]{IDGConfigService.class},
                (proxy, method, args) -> method.getName().equals("getAppEnvironmentConfig") ? env
                        : method.getName().equals("getAppGlobalConfig") ? new AppGlobalConfigBean() : null));
        FrameworkFacade.INSTANCE.init(RuntimeEnvironment.getApplication());
        // As the config module does at the start: cookies are kept and sent.
        DGOkHttpManager.INSTANCE.addGlobalInterceptor(new CookieSaveInterceptor(), new BridgeCookieAddInterceptor());
        // As the router's auth module does at the start: the bridge client's SSO re-login, login/logout observers.
        new DGAuthModuleProvider().onMainProcessCreate(RuntimeEnvironment.getApplication());
    }

    /** The page, with the face SDK's service bound to a binder that passes the face. */
    private static BridgeTestPage openWithFaceSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is granted and the binding is set on every call, so each page gets
        // a new FaceSdk with no listeners left over from an earlier test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent bind = new Intent("android.intent.action.wiiauth.service").setPackage(app.getPackageName());
        // Robolectric answers a bindService for this exact intent with FaceSdk under the given
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, "cn.obdavio.sdk.wiiauth.WiiAuthService"), new FaceSdk());
        return BridgeTestPage.open(AppCompatActivity.class);
    }

    private static String callAndWait(BridgeTestPage page, String action, String param) throws Exception {
        String answer = page.call(action, param);
        // Actions that answer later return null from call. last() is then polled up to 100 times,
        // and if nothing arrives null comes back, which the tests' non-null checks catch.
        for (int i = 0; i < 100 && answer == null; i++) {
            answer = page.last();
        }
        return answer;
    }

    private static String requestAuth(String ticketIdNum) throws Exception {
        // The ticket's id is the caller's choice while faceInfo always carries ID, so passing ID
        // makes the two match and any other number makes them differ.
        return callAndWait(openWithFaceSdk(), "requestAuth", "{\"zaltalor\":{\"ticketData\":{\"ticket\":\"t1\",\"idNum\":\"" + ticketIdNum
                + "\"},\"faceInfo\":{\"idNum\":\"" + ID + "\",\"fullName\":\"张三\"}}}");
    }

    @Test
    public void zaltalorLoginRunsThroughTheRealSdkScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's real service is created and its own binder is bound, so FaceSdk plays no part
        // in this test.
        WiiAuthService sdk = Robolectric.buildService(WiiAuthService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("android.intent.action.wiiauth.service").setPackage(app.getPackageName()),
                new ComponentName(app, WiiAuthService.class), sdk.onBind(new Intent()));
        BridgeTestPage page = BridgeTestPage.open(AppCompatActivity.class);

        String answer = page.call("login", "{\"provider\":\"zaltalor\",\"data\":{\"faceInfo\":{\"mode\":64,\"idNum\":\""
                + ID + "\",\"fullName\":\"张三\"}}}");
        // The user's part: run the screen the SDK starts (the app's config is lite mode: no result screen follows).
        for (int i = 0; i < 20 && answer == null; i++) {
            // Every started activity must be the SDK's entry screen; setup drives it through
            // create, start and resume, and up to 20 rounds wait for the answer.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                assertEquals(AuthEntryActivity.class.getName(), next.getComponent().getClassName());
                Robolectric.buildActivity(AuthEntryActivity.class, next).setup();
            }
            answer = page.last();
        }
        sdk.onDestroy();
        // The server's call list is part of the failure message, and it must show that the SDK
        // auth path was hit.
        assertTrue(answer + server.calls(), server.calls().contains("/enc/apiauth/sdkauth"));
        assertTrue(answer, answer != null && answer.contains("\"res\":\"1\"") && answer.contains(account.uid));
        // The login also sets AuthManager's uid to the account's uid.
        assertEquals(account.uid, AuthManager.getInstance().uid);
    }

    @Test
    public void requestAuthAnswersTheVerifiedAccount() throws Exception {
        // The ticket and the face carry the same id, so the answer must report an account and the
        // face type that was used.
        String answer = requestAuth(ID);
        assertTrue(answer, answer != null && answer.contains("\"res\":\"1\"") && answer.contains("\"hasAccount\":true")
                && answer.contains("\"verifyFaceType\":\"zaltalor\""));
    }

    @Test
    public void requestAuthOfAnotherPersonFails() throws Exception {
        // A ticket for a different id must fail, with code 10004 in the answer.
        String answer = requestAuth("440101199202021111");
        assertTrue(answer, answer != null && answer.contains("\"res\":\"0\"") && answer.contains("10004"));
    }

    @Test
    public void tokenLoginAnswersTheUserAndLogoutEndsTheSession() throws Exception {
        BridgeTestPage page = BridgeTestPage.open(AppCompatActivity.class);
        // A state token the server issues for ID serves as the login credential.
        String token = server.issueState(ID);

        String answer = page.call("login", "{\"provider\":\"token\",\"data\":{\"token\":\"" + token + "\"}}");
        assertTrue(answer, answer != null && answer.contains("\"res\":\"1\"") && answer.contains(account.uid));
        assertEquals(account.uid, AuthManager.getInstance().uid);
        // The SSO session is opened on the first bridge call that finds none.
        answer = page.call("getUserInfo", "{}");
        assertTrue(answer, answer.contains("\"res\":\"1\"") && answer.contains(account.uid));
        // getContext must name the uid as a JSON field, not just mention it.
        answer = page.call("getContext", "{}");
        assertTrue(answer, answer.contains("\"res\":\"1\"") && answer.contains("\"uid\":\"" + account.uid + "\""));

        answer = page.call("logout", "{}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
        assertNull(AuthManager.getInstance().uid);
        // The session went with the cookie: the server knows no user, and no one is logged in.
        answer = page.call("getUserInfo", "{}");
        assertTrue(answer, answer.contains("4023") && !answer.contains(account.uid));
        answer = page.call("getContext", "{}");
        assertTrue(answer, answer.contains("\"res\":\"0\"") && answer.contains("10010"));
    }

    @Test
    public void afterLogoutGetContextFindsNoOne() throws Exception {
        // A uid set directly, without any login, is also cleared by logout, so getContext finds no
        // one and answers 10010.
        AuthManager.getInstance().setUid("u-1");
        AuthManager.getInstance().logout();

        String answer = BridgeTestPage.open(AppCompatActivity.class).call("getContext", "{}");
        assertTrue(answer, answer.contains("\"res\":\"0\"") && answer.contains("10010"));
    }

    @Test
    public void wiiAuthSdkWithoutTheSdkServiceAnswersTheError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service hands no binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("android.intent.action.wiiauth.service").setPackage(app.getPackageName()),
                new ComponentName(app, WiiAuthService.class), null);
        BridgeTestPage page = BridgeTestPage.open(AppCompatActivity.class);

        String answer = callAndWait(page, "wiiAuthSDK", "{\"action\":\"authRequest\",\"data\":{\"certToken\":\"ct-zhangsan\",\"certTokenSignature\":\"5c1650\"}}");
        // With a null binder the action answers res 0 with the interface message instead of
        // launching anything.
        assertTrue(answer, answer != null && answer.contains("\"res\":\"0\"") && answer.contains("IWiiAuthAidlInterface为空"));
    }

    @Test
    public void startLiveDetectRunsTheSdkLivenessForTheServersCertCode() throws Exception {
        // FaceSdk's liveness echoes the request's cert token, so a token starting with cc shows it
        // came from the server's getcertcode call, which must also be the last server call.
        String answer = callAndWait(openWithFaceSdk(), "startLiveDetect",
                "{\"data\":{\"faceInfo\":{\"idNum\":\"" + ID + "\",\"fullName\":\"张三\"}}}");
        assertTrue(answer, answer != null && answer.contains("\"res\":\"1\"") && answer.contains("\"retCode\":0")
                && answer.contains("\"certToken\":\"cc"));
        assertTrue(server.calls().toString(), server.calls().get(server.calls().size() - 1).endsWith("/tifwjauth/getcertcode"));
    }

    @Test
    public void refusedTokenAndEmptyDataFail() throws Exception {
        BridgeTestPage page = BridgeTestPage.open(AppCompatActivity.class);
        // An unknown token fails with 40101 and a login with no data fails with 10001, and neither
        // sets a uid.
        String refused = page.call("login", "{\"provider\":\"token\",\"data\":{\"token\":\"st-unknown\"}}");
        assertTrue(refused, refused.contains("\"res\":\"0\"") && refused.contains("40101"));
        String noData = page.call("login", "{\"provider\":\"token\"}");
        assertTrue(noData, noData.contains("\"res\":\"0\"") && noData.contains("10001"));
        assertNull(AuthManager.getInstance().uid);
    }
}
