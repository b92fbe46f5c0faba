/*
 * Runs NiaSimpleAuthActivity with an interceptor whose behaviour depends on the answer field: a
 * JSON string is returned as the body, while null makes every request fail with an IOException.
 * Results arrive through the NIA-specific broadcast filter, not the general one. Each test sets
 * answer before run(), which creates the screen and polls until a result is broadcast; an accepted
 * answer is reported as 10000 with the cert token, and a failed request as 10004.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zaltalor.http.okhttp.OkHttpUtils;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The NIA simple mode in lite mode: the data is sent at once and the answer is the NIA result; a
 * failed request reports 10004.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NiaSimpleAuthActivityTest {

    private final List<AuthResultContent> results = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread writes it while the interceptor reads it on the network
     * thread.
     */
    private volatile String answer;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        WiiAuth.initSDK(app);
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            // A null answer makes the request itself fail instead of returning a body.
            if (answer == null) {
                throw new IOException("unreachable");
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), answer)).build();
        }).build());
        // The NIA filter is used, so results broadcast on the general filter are not collected
        // here.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getParcelableExtra(WaUtils.getKeyResult()));
            }
        }, WaUtils.getWaNiaIntentFilter());
    }

    /**
     * Only a cert token is set; the screen sends its data as soon as it is created.
     */
    private void run() throws Exception {
        NiaAuthApplResp resp = new NiaAuthApplResp();
        AuthorizInfoBean info = new AuthorizInfoBean();
        info.setCertToken("ct-7");
        resp.setAuthorizInfo(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NiaSimpleAuthActivity.class)
                .putExtra("niaAuthAppResp", new Gson().toJson(resp));
        Robolectric.buildActivity(NiaSimpleAuthActivity.class, intent).create();
        // At most 200 rounds of idle plus 20 ms sleep, stopping at the first result.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void anAcceptedAnswerReports10000() throws Exception {
        // retCode 0 with resStr "0" is the accepted answer.
        answer = "{\"retCode\":0,\"resStr\":\"0\"}";

        run();

        assertEquals(10000, results.get(0).getRetCode());
        assertEquals("ct-7", results.get(0).getCertToken());
    }

    @Test
    public void aFailedRequestReports10004() throws Exception {
        answer = null;

        run();

        // A transport failure is reported as 10004 rather than as a server code.
        assertEquals(10004, results.get(0).getRetCode());
    }
}
