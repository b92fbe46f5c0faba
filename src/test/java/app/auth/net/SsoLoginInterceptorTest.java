/*
 * Sends a login-user request through the app's bridge Retrofit client to a local AuthServer whose
 * sessions have expired, and checks that SsoLoginInterceptor logs in again with the state stored
 * in AuthManager and retries once. The process-wide setup runs only for the first test: it seeds
 * one account, points the config service at the server, initializes the framework and installs the
 * SSO and cookie interceptors. Before every test the sessions are expired, the call log is cleared
 * and the user is logged out, so each test starts from a rejected session.
 */
package app.auth.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;
import com.bratetia.module.network.DGOkHttpManager;
import com.bratetia.module.network.DGRetrofitClient;
import com.bratetia.module.network.interceptor.BridgeCookieAddInterceptor;
import com.bratetia.module.network.interceptor.CookieSaveInterceptor;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import app.auth.AuthManager;
import app.auth.api.LoginApi;
import server.auth.AuthServer;

/** The bridge client's SSO re-login: an expired session (errcode 4023) logs in again with the stored state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsoLoginInterceptorTest {

    private static final String ID = "440101199001011234";
    private static final String LOGIN_USER = "/_tif_sso_loginuser_get/";

    /**
     * Static and created once, because the bridge client and its interceptors are built once per
     * process and keep talking to this server.
     */
    private static AuthServer server;
    private static AuthServer.Account account;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            // The bridge client is built once per process, as in the app: the module provider adds the
            // interceptor before the first call.
            server = new AuthServer();
            account = server.addAccount(ID, "张三", true, true);
            // server.start() supplies the last constructor argument, so this environment points
            // the bridge client at the local server.
            AppEnvironmentConfigBean env = new AppEnvironmentConfigBean("test", "k", "s", "http://127.0.0.1:1/", "test", server.start());
            // The proxy answers getAppEnvironmentConfig with env and every other method with null;
            // a method with a primitive return type would throw on that null.
            DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(
                    IDGConfigService.class.getClassLoader(), new Class<?>[]{IDGConfigService.class},
                    (proxy, method, args) -> method.getName().equals("getAppEnvironmentConfig") ? env : null));
            FrameworkFacade.INSTANCE.init(RuntimeEnvironment.getApplication());
            DGOkHttpManager.INSTANCE.addBridgeInterceptor(new SsoLoginInterceptor());
            // The session is the login's cookie, kept and sent as the config module's interceptors do.
            DGOkHttpManager.INSTANCE.addGlobalInterceptor(new CookieSaveInterceptor(), new BridgeCookieAddInterceptor());
        }
        // After this the server rejects the current session, so the first login-user call of each
        // test is answered with errcode 4023.
        server.expireSessions();
        server.calls().clear();
        // Clears the stored state so one test's state cannot leak into the next.
        AuthManager.getInstance().logout();
    }

    private JsonObject loginUser() throws Exception {
        return DGRetrofitClient.INSTANCE.getBridgeRetrofit().create(LoginApi.class).getLoginUser().execute().body();
    }

    @Test
    public void expiredSessionLogsInAgainAndRetries() throws Exception {
        // issueState gives a state the server accepts for ID; it is stored so the interceptor can
        // log in with it.
        String state = server.issueState(ID);
        AuthManager.getInstance().setState(state);

        JsonObject body = loginUser();

        assertEquals(0, body.get("errcode").getAsInt());
        assertEquals(account.uid, body.getAsJsonObject("data").get("uid").getAsString());
        // Exactly three calls: the rejected request, the login, and the retry, whose answer is
        // what the caller receives.
        assertEquals(Arrays.asList(LOGIN_USER, "/tif/app/login", LOGIN_USER), server.calls());
        // A successful re-login leaves the stored state as it was.
        assertEquals(state, AuthManager.getInstance().getState());
    }

    @Test
    public void refusedReLoginLogsOut() throws Exception {
        // The login refuses this state; the retry is still logged, and its 4023 answer reaches the
        // caller.
        AuthManager.getInstance().setState("st-unknown");

        JsonObject body = loginUser();

        assertEquals(4023, body.get("errcode").getAsInt());
        List<String> calls = server.calls();
        assertEquals(Arrays.asList(LOGIN_USER, "/tif/app/login", LOGIN_USER), calls);
        // The refused re-login logs the user out, which clears the state.
        assertNull(AuthManager.getInstance().getState());
    }
}
