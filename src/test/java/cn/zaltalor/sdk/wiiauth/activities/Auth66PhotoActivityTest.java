/*
 * Shows that Auth66PhotoActivity checks a camera picture for a face before any network call: the
 * interceptor records every request body, the receiver records every result, and the test feeds
 * the camera result by hand. A blank bitmap must raise a ConfirmDialog while both lists stay
 * empty. The order matters: the screen is set up, the take-picture button starts the capture
 * intent, and only that intent's result is delivered back.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zaltalor.http.okhttp.OkHttpUtils;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The photo mode: the taken picture is checked for a face before anything is sent; a picture
 * without one (a blank frame) asks for another and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Auth66PhotoActivityTest {

    /**
     * Both lists stay empty if nothing is sent or reported, which is what the assertions check.
     */
    private final List<AuthResultContent> results = new CopyOnWriteArrayList<>();
    /**
     * Each entry is the request path followed by its body, so any request at all shows up here.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Test
    public void aPictureWithoutAFaceAsksForAnotherAndSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiiAuth.initSDK(app);
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            okio.Buffer body = new okio.Buffer();
            // The interceptor expects a request body, because it writes it into the buffer before
            // reading it as text.
            chain.request().body().writeTo(body);
            bodies.add(chain.request().url().encodedPath() + " " + body.readUtf8());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{\"retCode\":0}")).build();
        }).build());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getParcelableExtra(WaUtils.getKeyResult()));
            }
        }, WaUtils.getWaIntentFilter());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The answer carries only a cert token and an ID number; the mode is left unset because
        // the activity is built directly.
        IDAuthApplResp resp = new IDAuthApplResp();
        resp.setAuthData(new IDAuthApplResp.AuthDataBean());
        AuthorizInfoBean info = new AuthorizInfoBean();
        info.setCertToken("ct-4");
        resp.setAuthorizInfo(info);
        IdInfoBean id = new IdInfoBean();
        id.setIdNum("440101199001011233");
        resp.setIdInfo(id);
        Auth66PhotoActivity activity = Robolectric.buildActivity(Auth66PhotoActivity.class,
                new Intent(app, Auth66PhotoActivity.class).putExtra("idAuthAppResp", new Gson().toJson(resp))).setup().get();
        // Advancing the looper 500 ms lets delayed setup work run before the button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(cn.zaltalor.sdk.wiiauth.R.id.btn_take_picture).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The button must have started the standard capture action, whose intent is then answered
        // below.
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());

        // A freshly created bitmap is fully transparent and has no face, so the face check must
        // reject it.
        Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        // The picture is passed in the "data" extra, the same place the camera puts its thumbnail.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Polls in 100 ms looper steps for at most 100 rounds, stopping once the latest dialog is
        // a ConfirmDialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ConfirmDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Both empty lists prove the rejection happened before any upload or result.
        assertTrue(bodies.isEmpty());
        assertTrue(results.isEmpty());
    }
}
