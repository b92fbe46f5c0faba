/*
 * Runs the speech-start function under Robolectric with a one-second recorded tone supplied
 * through AudioRecordDataSource, plus a two-line transcript file written beside it. The bridge
 * source, event sender, UI controller and JS callback are java.lang.reflect.Proxy objects. The
 * event sender records every sent event name and payload, and the callback only notes that
 * onSuccess was called. After the run, the test polls, sleeping and draining the main looper in
 * turn, until the onComplete event for guid g1 appears. It then checks the joined transcript and
 * the last onRecognizing payload.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.bratetia.module.speech.bean.SpeechConfigBean;
import com.google.gson.Gson;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceEventSender;
import com.tencent.smtt.bridge.api.IBridgeSourceUIController;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import app.common.utils.AppInfo;

/** startTXSpeechRecognizer: a supplied recording with its transcript comes back as the page events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartSpeechFunctionTest {

    @After
    public void tearDown() {
        // setSourceFile is static, so clearing it after each test keeps later tests in the same
        // JVM from being fed this recording.
        AudioRecordDataSource.setSourceFile(null);
    }

    /**
     * Writes 16000 samples of 16-bit PCM, which is one second at 16 kHz: a 440 Hz sine of
     * amplitude 8000. Beside it goes a file named after the same path plus ".txt", here
     * hello.pcm.txt, holding the lines the test expects back.
     */
    private static File recording(Application app) throws Exception {
        File pcm = new File(app.getCacheDir(), "hello.pcm");
        // Two bytes per sample, so 32000 bytes in all.
        byte[] data = new byte[16000 * 2];
        for (int i = 0; i < 16000; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            // Little-endian order: the low byte comes first and the high byte (s >> 8) second.
            // Sample 0 is sin(0) = 0, so it becomes bytes 0, 0.
            data[2 * i] = (byte) s;
            data[2 * i + 1] = (byte) (s >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(data);
        }
        try (FileOutputStream out = new FileOutputStream(pcm.getPath() + ".txt")) {
            out.write("你好\n世界\n".getBytes(StandardCharsets.UTF_8));
        }
        return pcm;
    }

    @Test
    public void recognitionEventsReachThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // setup() drives the activity to resumed, and the proxied source hands this activity out
        // as its context().
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AudioRecordDataSource.setSourceFile(recording(app));

        Map<String, String> events = new LinkedHashMap<>();
        // A LinkedHashMap keyed by event name keeps one entry per name, and a later send of the
        // same name overwrites it. Because of that, the onRecognizing entry read at the end is the
        // last one sent.
        IBridgeSourceEventSender sender = (IBridgeSourceEventSender) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IBridgeSourceEventSender.class},
                (p, m, a) -> {
                    // The payload may be any object; String.valueOf turns it into the text that is
                    // parsed as JSON below.
                    if ("send".equals(m.getName())) events.put((String) a[0], String.valueOf(a[1]));
                    return null;
                });
        IBridgeSourceUIController ui = (IBridgeSourceUIController) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IBridgeSourceUIController.class}, (p, m, a) -> null);
        IBridgeSource source = (IBridgeSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IBridgeSource.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "context": return activity;
                        case "eventSender": return sender;
                        case "uiController": return ui;
                        // hashCode and equals are answered on the proxy's identity so the source
                        // behaves correctly as a map or set key. Every other method returns null.
                        case "hashCode": return System.identityHashCode(p);
                        case "equals": return p == a[0];
                        default: return null;
                    }
                });
        // A one-element array lets the proxy's lambda change a flag that the test reads
        // afterwards.
        boolean[] started = {false};
        IJSFunctionCallback callback = (IJSFunctionCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IJSFunctionCallback.class}, (p, m, a) -> {
                    if ("onSuccess".equals(m.getName())) started[0] = true;
                    return null;
                });
        // The guid g1 becomes the suffix of every event name the page receives, as in the names
        // below.
        SpeechConfigBean bean = new Gson().fromJson("{\"guid\":\"g1\",\"appId\":1,\"sliceTime\":100}", SpeechConfigBean.class);

        StartSpeechFunction.INSTANCE.run(source, bean, callback);
        String done = "N2JS_MULTI_TXSpeechRecognizer_onComplete_g1";
        // At most 100 rounds of 50 ms, about 5 s. Each round drains the main looper so callbacks
        // posted by the recognizer's threads get to run.
        for (int i = 0; i < 100 && !events.containsKey(done); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(started[0]);
        assertNotNull(events.get(done));
        // The two transcript lines are expected concatenated, without the newline.
        assertEquals("你好世界", new JSONObject(events.get(done)).getString("recognizedText"));
        JSONObject last = new JSONObject(events.get("N2JS_MULTI_TXSpeechRecognizer_onRecognizing_g1"));
        // Since the map keeps only the latest payload per name, this checks the final
        // onRecognizing event: it must carry seq 1 and be flagged as the end of its sequence.
        assertEquals(1, last.getInt("seq"));
        assertTrue(last.getBoolean("isSeqEnd"));
    }
}
