/*
 * Drives InterceptorChain with lists of AuthStep objects against a local AuthServer over Retrofit,
 * and checks where each chain ends: the success context, or the error code and data handed to the
 * shared callback. Each test gets a fresh server in setUp, seeds it with accounts, builds the
 * chain with its first request as the initial context, calls proceed once and then waits on the
 * latch until the callback fires. The server's call log shows which requests the chain made or
 * skipped. The post-face tests first reach a store code through real getCertCode and checkSdkHist
 * calls.
 */
package app.auth.login.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratetia.module.auth.bean.req.ZaltalorAuthReq;
import com.bratetia.module.auth.bean.req.ZaltalorCertCodeReq;
import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorAuthResp;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.auth.api.ZaltalorAuthApi;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import server.auth.AuthServer;

/** The login step chain of ZaltalorAuthHandler, run against the auth server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterceptorChainTest {

    /**
     * ID number used for the seeded accounts and the cert code requests; the tests only depend on
     * it matching between calls, and verify() passes a different number to force a mismatch.
     */
    private static final String ID = "440101199001011234";

    private AuthServer server;
    private ZaltalorAuthApi api;

    /**
     * Counted down once by either callback method; a chain that never calls back makes the
     * ten-second await return false and fail the assertTrue instead of hanging the run.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * These are written on the callback's thread and read after await; countDown before await
     * returns orders the writes before the reads.
     */
    private AuthStep.Context success;
    private int errCode;
    private Object errData;

    /**
     * One callback for the whole chain: onSuccess keeps the final context, onError keeps code and
     * data, and either one ends the wait.
     */
    private final AuthStep.Callback callback = new AuthStep.Callback() {
        @Override
        public void onSuccess(AuthStep.Context context) {
            success = context;
            done.countDown();
        }

        @Override
        public void onError(int code, String msg, Object data) {
            errCode = code;
            errData = data;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        // Started per test, so accounts and the call log never carry over; start() yields the base
        // URL handed to Retrofit.
        server = new AuthServer();
        api = new Retrofit.Builder().baseUrl(server.start())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ZaltalorAuthApi.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The steps after face auth: store code in, yrz token out (the last context of the chain). */
    private void runFromStoreCode(String storeCode) throws Exception {
        // Order matters, since each step passes its context on and YrzAccessTokenStep's context is
        // the TifJwtToken the first test casts to. UserNameConfirmStep gets null, so the
        // name-confirm branch has nothing to show, which
        // otherNameAsksToConfirmAndFailsWhenThePageIsGone expects to end with -1.
        List<AuthStep> steps = new ArrayList<>(Arrays.asList(
                new ThirdPartyUserCheckStep(new UserNameConfirmStep(null), api),
                new UsernameUpdateStep(api), new AuthAccountStatusStep(api),
                new MobileLoginCodeStep(api), new AccessTokenStep(api), new YrzAccessTokenStep(api)));
        // The store code request is the chain's first context; proceed starts the first step with
        // it.
        InterceptorChain chain = new InterceptorChain(steps, new ZaltalorLoginReq.StoreCode(storeCode));
        chain.proceed(chain.getContext(), callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Cert code, then the store code the face step would hand on (the SDK's cert token). */
    private String storeCodeFor(String name) throws Exception {
        ZaltalorCertCodeReq req = new ZaltalorCertCodeReq();
        req.setClientId("YOUR_CLIENT_ID");
        req.setIdNum(ID);
        req.setFullName(name);
        // getCertCode issues a cert code for this ID and name, and checkSdkHist exchanges it for
        // the store code.
        ZaltalorLgoinResp.CertCode cert = api.getCertCode(req).execute().body();
        return api.checkSdkHist(new ZaltalorLoginReq.CheckSdkHist("YOUR_CLIENT_ID", cert.getCertCode()))
                .execute().body().getStoreCode();
    }

    @Test
    public void boundUserWithTheSameNameSkipsTheNameUpdateAndEndsWithTheYrzToken() throws Exception {
        // Last flag true gives the account a phone; accountWithoutPhoneEndsWith60001 sets it
        // false.
        server.addAccount(ID, "张三", true, true);
        runFromStoreCode(storeCodeFor("张三"));

        // A ClassCastException here would mean the chain succeeded with some earlier step's
        // context.
        ZaltalorLgoinResp.TifJwtToken token = (ZaltalorLgoinResp.TifJwtToken) success;
        assertTrue(token.getYrzAccessToken().startsWith("yrz"));
        assertTrue(token.getTyrzSid().startsWith("sid"));
        // Same name on the account and the cert code, so no usernameupdate request reaches the
        // server.
        assertFalse(server.calls().toString().contains("usernameupdate"));
    }

    @Test
    public void unboundUserEndsWith60002AndTheFaceStoreCode() throws Exception {
        // No account is added, so the user check finds no bound user; the error data is a map
        // whose "data" entry carries the UserNameInfo with the same store code.
        String storeCode = storeCodeFor("李四");
        runFromStoreCode(storeCode);

        assertEquals(60002, errCode);
        ZaltalorLgoinResp.UserNameInfo info = (ZaltalorLgoinResp.UserNameInfo) ((Map<?, ?>) errData).get("data");
        assertEquals(storeCode, info.getStoreCode());
    }

    @Test
    public void otherNameAsksToConfirmAndFailsWhenThePageIsGone() throws Exception {
        // The account's name differs by one character from the name on the cert code, so the chain
        // asks for confirmation and stops with -1 before any mobilelogin call.
        server.addAccount(ID, "张叁", true, true);
        runFromStoreCode(storeCodeFor("张三"));

        assertEquals(-1, errCode);
        assertFalse(server.calls().toString().contains("mobilelogin"));
    }

    @Test
    public void accountWithoutPhoneEndsWith60001() throws Exception {
        // Phone flag false: the chain is expected to stop with 60001, and the account status
        // request is the last call logged.
        server.addAccount(ID, "张三", true, false);
        runFromStoreCode(storeCodeFor("张三"));

        assertEquals(60001, errCode);
        assertTrue(server.calls().get(server.calls().size() - 1).endsWith("getauthaccountstatus"));
    }

    @Test
    public void refusedCertCodeEndsTheChainWithTheServerCode() throws Exception {
        // No client id is set, so the server refuses the cert code with 10001 and CheckSdkHistStep
        // never runs: exactly one call reaches the server.
        ZaltalorCertCodeReq req = new ZaltalorCertCodeReq();
        req.setIdNum(ID);
        InterceptorChain chain = new InterceptorChain(
                Arrays.asList(new GetCertCodeStep(api), new CheckSdkHistStep(api)), req);
        chain.proceed(chain.getContext(), callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(10001, errCode);
        assertEquals(1, server.calls().size());
    }

    /** Verification tail: the face cert token and the verified person's id go in, the account comes out. */
    private void verify(String idNum) throws Exception {
        ZaltalorCertCodeReq req = new ZaltalorCertCodeReq();
        req.setClientId("YOUR_CLIENT_ID");
        req.setIdNum(ID);
        // The ticket carries the face cert token and the id of the person being verified, which
        // may differ from the ID the cert code was issued for.
        Map<String, Object> ticket = new HashMap<>();
        ticket.put("certToken", api.getCertCode(req).execute().body().getCertCode());
        ticket.put("idNum", idNum);
        InterceptorChain chain = new InterceptorChain(Arrays.asList(new VerifyIdentityStep(api), new ThirdPartyAccountStep(api)),
                new ZaltalorAuthReq.TicketData(ticket));
        chain.proceed(chain.getContext(), callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void verifiedPersonGetsTheAccountWithTheVerifyToken() throws Exception {
        // The account answer's token is expected to be the verify token, which starts with "vt".
        verify(ID);

        JsonObject account = ((ZaltalorAuthResp.ThirdPartyAccount) success).getData();
        assertTrue(account.get("token").getAsString().startsWith("vt"));
    }

    @Test
    public void accountAnswerWithANullTokenKeepsTheSentToken() throws Exception {
        // The interceptor answers every request itself without going to the network, so the base
        // URL's host is never contacted; the body has hasAccount true and a null token.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(c -> new Response.Builder()
                .request(c.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), "{\"errcode\":0,\"data\":{\"hasAccount\":true,\"token\":null}}"))
                .build()).build();
        ZaltalorAuthApi answering = new Retrofit.Builder().baseUrl("http://127.0.0.1/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ZaltalorAuthApi.class);
        // TokenPost carries "vt-1" in; the expected account keeps "vt-1" in place of the null
        // token from the answer.
        InterceptorChain chain = new InterceptorChain(Arrays.asList(new ThirdPartyAccountStep(answering)),
                new ZaltalorAuthReq.TokenPost("vt-1"));
        chain.proceed(chain.getContext(), callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals("vt-1", ((ZaltalorAuthResp.ThirdPartyAccount) success).getData().get("token").getAsString());
    }

    @Test
    public void otherPersonThanTheFaceEndsWithTheServerCode() throws Exception {
        // This id is not the one the cert code was issued for, so VerifyIdentityStep is expected
        // to end the chain with the server's 10004.
        verify("440101199001019999");

        assertEquals(10004, errCode);
    }
}
