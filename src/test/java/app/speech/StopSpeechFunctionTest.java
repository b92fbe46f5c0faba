/*
 * Starts and stops speech recognition through BridgeTestPage, the way the page's own script would,
 * while Robolectric's AudioRecord is fed a synthetic tone. The tone is produced at real-time pace,
 * and each read is counted. After start answers res 1, the test waits until some g1 event has been
 * fired into the page, then stops the session and lets it wind down. It then clears the page's
 * sent scripts and checks that over a further 400 ms neither a microphone read nor a g1 event
 * occurs. The page's sent list is always read and cleared while holding the page's lock.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicInteger;

/** stopTXSpeechRecognizer, called by the page whose recognition runs on the microphone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StopSpeechFunctionTest {

    /**
     * Incremented from the recording thread that reads the microphone, hence an atomic counter.
     */
    private final AtomicInteger reads = new AtomicInteger();

    @After
    public void tearDown() {
        // The AudioRecord source is static state, so it is removed after the test.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Matches scripts of the form __fire('N2JS_MULTI_TXSpeechRecognizer_<event>_g1'. The trailing
     * quote in "_g1'" keeps a guid such as g10 from matching g1.
     */
    private static boolean firedFor(BridgeTestPage page, String guid) {
        synchronized (page) {
            return page.sent.stream().anyMatch(js -> js.contains("__fire('N2JS_MULTI_TXSpeechRecognizer_") && js.contains("_" + guid + "'"));
        }
    }

    /**
     * Steps through the span in 10 ms slices, sleeping in real time and then running the main
     * looper's ready tasks. Background threads therefore progress and can post back.
     */
    private static void settle(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stopWithTheSessionsGuidEndsTheRecognitionWithoutAResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone gives a tone in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                // Fills only the requested slice, starting at offset, with a sine of amplitude
                // 8000.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (8000 * Math.sin(i / 5.0));
                try {
                    // Sleeps for the audio's own duration at 16 kHz; for example, 1600 shorts take
                    // 100 ms. This makes reads keep real-time pace. An interrupt ends the read
                    // with 0 samples.
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        BridgeTestPage page = BridgeTestPage.open();
        String started = page.call("startTXSpeechRecognizer", "{\"guid\":\"g1\",\"appId\":1,\"sliceTime\":50,\"enableDetectVolume\":true}");
        assertTrue(started, started.contains("\"res\":\"1\""));
        // Waits up to roughly 100 × 20 ms for the first g1 event, so the stop below hits a session
        // that is already running.
        for (int i = 0; i < 100 && !firedFor(page, "g1"); i++) {
            settle(20);
        }
        assertTrue(String.valueOf(page.sent), firedFor(page, "g1"));

        String stopped = page.call("stopTXSpeechRecognizer", "{\"guid\":\"g1\"}");
        assertTrue(stopped, stopped.contains("\"res\":\"1\""));
        // The 200 ms lets any read or event already under way finish before the baseline is taken.
        // Only what happens after the clear counts.
        settle(200);
        synchronized (page) {
            page.sent.clear();
        }
        int readsAfterStop = reads.get();
        settle(400);
        // the microphone is no longer read and no event (not even onComplete) reaches the page
        assertEquals(readsAfterStop, reads.get());
        assertTrue(String.valueOf(page.sent), !firedFor(page, "g1"));
    }
}
