/*
 * Reads an ID card through the BLE reader service and checks the reported identity. The card's
 * fields and photo come from a properties file named by the dkble.idcard property, the service is
 * bound through Robolectric's bindService mapping, and connecting its card reader starts the read.
 * The interceptor records each upload and answers retCode 0, and the receiver collects the final
 * broadcast, which must carry code 10000, the identity as JSON under the decode key and exactly
 * one upload.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zaltalor.http.okhttp.OkHttpUtils;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleConnector;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleNfcDeviceService;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reading an ID card through the BLE reader stand-in: once the reader is linked the screen finds
 * the card, has the decoding service stand-in decode it, uploads the identity and reports it as
 * the decode result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecodeActivityTest {

    /**
     * The card file and the photo it points to live here for the duration of the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Intent> results = new CopyOnWriteArrayList<>();
    /**
     * Each entry is the path and body of one upload; only one is expected.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();

    @Test
    public void aCardOnTheLinkedReaderIsDecodedUploadedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiiAuth.initSDK(app);
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            okio.Buffer body = new okio.Buffer();
            chain.request().body().writeTo(body);
            uploads.add(chain.request().url().encodedPath() + " " + body.readUtf8());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{\"retCode\":0}")).build();
        }).build());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, WaUtils.getWaIntentFilter());
        File photo = folder.newFile("photo.png");
        // A light-grey 51×63 PNG serves as the card photo.
        Bitmap bitmap = Bitmap.createBitmap(51, 63, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File card = folder.newFile("card.properties");
        try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(card), StandardCharsets.UTF_8)) {
            // One key=value per line; sex=1 and nation=01 are codes the screen turns into text,
            // and photo points at the PNG above.
            w.write("name=张三\nsex=1\nnation=01\nbirthDate=19900101\naddress=广州市天河区\nidNum=440101199001011233\n"
                    + "department=广州市公安局\nstartDate=20200101\nendDate=20400101\nphoto=" + photo.getAbsolutePath() + "\n");
        }
        // The property must be set before the service is created, since the card data is read
        // through it.
        System.setProperty("dkble.idcard", card.getAbsolutePath());
        BleNfcDeviceService service = Robolectric.buildService(BleNfcDeviceService.class).create().get();
        // Registering the service's binder makes the screen's bindService call connect to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleNfcDeviceService.class), service.onBind(null));
        AuthRequestContent request = new AuthRequestContent();
        // Only a business token is set; the request travels inside a Bundle under the "data"
        // extra.
        request.setBusinessToken("bt-1");
        Bundle data = new Bundle();
        data.putParcelable(WaUtils.getKeyRequest(), request);

        Robolectric.buildActivity(DecodeActivity.class, new Intent(app, DecodeActivity.class).putExtra("data", data)).setup();
        // Idling lets the screen bind to the service before the reader is connected.
        shadowOf(Looper.getMainLooper()).idle();
        // Connecting the reader at its fixed address is what lets the screen find the card and
        // start decoding.
        service.cardReader.connect(BleConnector.READER_ADDRESS);
        // Up to 300 rounds, each advancing the looper 100 ms and sleeping 10 ms, until the first
        // broadcast arrives.
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertEquals(1, results.size());
        AuthResultContent result = results.get(0).getParcelableExtra(WaUtils.getKeyResult());
        assertEquals(10000, result.getRetCode());
        // The identity is sent as JSON under the decode-result key, separate from the result
        // parcelable.
        IdInfoEntity read = new Gson().fromJson(results.get(0).getStringExtra(WaUtils.getKeyDecodeResult()), IdInfoEntity.class);
        assertEquals("440101199001011233", read.getIdNum());
        assertEquals("张三", read.getFullName());
        // The sex code 1 from the card file is reported as the text 男.
        assertEquals("男", read.getSex());
        assertEquals(1, uploads.size());
    }
}
