/*
 * Checks that HarmonyCaptureScreen's init returns 0, and that regEglClient, once the capture
 * thread has made its EGL context, calls the client with that context and returns the client's
 * answer. The context appears asynchronously, so registration is retried and a
 * NullPointerException is treated as not ready yet. The capture is released at the end.
 */
package com.huawei.videoengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.opengl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screen capture's start: init creates its EGL context on its own thread, and a registered
 * client is handed that context and its answer passed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HarmonyCaptureScreenTest {

    @Test
    public void initCreatesTheContextThatAClientIsGiven() throws Exception {
        HarmonyCaptureScreen capture = new HarmonyCaptureScreen(0, RuntimeEnvironment.getApplication());
        assertEquals(0, capture.init());
        EGLContext[] given = new EGLContext[1];
        int answer = -1;
        // At most 100 tries 10 ms apart, about one second; the loop stops as soon as the client
        // has been handed a context.
        for (int i = 0; i < 100 && given[0] == null; i++) {
            Thread.sleep(10);
            try {
                answer = capture.regEglClient((context, released) -> {
                    given[0] = context;
                    return 7;
                });
            } catch (NullPointerException notYet) {
                // the context is made on the capture's thread
            }
        }
        assertNotNull(given[0]);
        // The answer is the 7 the client returned, which shows that regEglClient passes the
        // client's result back.
        assertEquals(7, answer);
        capture.release();
    }
}
