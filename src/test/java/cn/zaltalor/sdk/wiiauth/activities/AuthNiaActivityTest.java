/*
 * A single Robolectric test of AuthNiaActivity: every HTTP call answers retCode 0, and the network
 * is removed once the screen is set up. A capture is then handed to onLivenessCaptured. The test
 * polls until a ConfirmDialog is showing, clicks a button found by its position in the dialog's
 * views, and expects a 10004 result and a finishing activity. Results are caught on the NIA intent
 * filter, not the general one the other screens use.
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
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zaltalor.http.okhttp.OkHttpUtils;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The NIA liveness screen: the captured portrait is checked by the backend, then the NIA data is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthNiaActivityTest {

    /**
     * Filled by the receiver; a fresh list for the single test.
     */
    private final List<AuthResultContent> results = new CopyOnWriteArrayList<>();

    @Test
    public void withoutANetworkAfterTheLivenessCheckTheErrorDialogReports10004() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiiAuth.initSDK(app);
        // Every request gets HTTP 200 with retCode 0, so the backend's liveness check passes.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), "{\"retCode\":0}")).build()).build());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getParcelableExtra(WaUtils.getKeyResult()));
            }
        }, WaUtils.getWaNiaIntentFilter());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the token is set in the response; the screen receives it as JSON under
        // "niaAuthAppResp".
        NiaAuthApplResp resp = new NiaAuthApplResp();
        AuthorizInfoBean info = new AuthorizInfoBean();
        info.setCertToken("ct-5");
        resp.setAuthorizInfo(info);
        AuthNiaActivity activity = Robolectric.buildActivity(AuthNiaActivity.class,
                new Intent(app, AuthNiaActivity.class).putExtra("niaAuthAppResp", new Gson().toJson(resp))).setup().get();
        // Removed after setup, so the screen starts with a network and loses it before the capture
        // is handled.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        // the liveness SDK hands over the capture; the backend's liveness check passes
        activity.onLivenessCaptured(new byte[]{1}, new byte[]{2});
        // Waits up to 200 × 20 ms for a ConfirmDialog; if none appears, the loop ends quietly and
        // the next assertion fails.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ConfirmDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        // The same position-based path to the button as in the other dialog tests; it depends on
        // ConfirmDialog's layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        // LocalBroadcastManager posts its delivery to the main looper, so the result is only in
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10004, results.get(0).getRetCode());
        assertTrue(activity.isFinishing());
    }
}
