/*
 * Drives the page-side ScanCode bridge call into DGScanActivity and checks what the page's
 * callback receives. scanFromPage wraps a page activity in a proxy IBridgeSource whose context()
 * returns it, and records every callback call in answers. It then replays the started intent as
 * the scan screen. The scan.frame.image property names the image used as the camera frame and is
 * cleared after each test.
 */
package com.bratetia.library.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bridge.media.ScanCode;
import json.JsonObject2;

/**
 * The page's scanCode without HMS Core opens the zxing scan screen, which returns the decoded QR
 * text of the camera frame (the image file of "scan.frame.image") to the page, or the user's cancel
 * on back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DGScanActivityTest {

    /**
     * Each entry holds the name of the callback method that was called and its argument array, in
     * call order; JUnit creates a new instance per test, so the list starts empty.
     */
    private final List<Object[]> answers = new ArrayList<>();

    private DGScanActivity scanFromPage() {
        return scanFromPage(new JsonObject2().put("scanType", "qrCode").put("onlyFromCamera", true));
    }

    private DGScanActivity scanFromPage(JsonObject2 param) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        IBridgeSource source = (IBridgeSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IBridgeSource.class}, (p, m, a) -> "context".equals(m.getName()) ? page : null);
        IJSFunctionCallback callback = (IJSFunctionCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IJSFunctionCallback.class}, (p, m, a) -> answers.add(new Object[]{m.getName(), a}));
        new ScanCode().run(source, param, callback);
        Intent started = shadowOf(page).getNextStartedActivity();
        // With no HMS Core package installed, the page's scan must go to DGScanActivity.
        assertEquals(DGScanActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DGScanActivity.class, started).setup().get();
    }

    @After
    public void clearFrame() {
        // Clearing the property keeps one test's frame from reaching the next, notably the back
        // test, which sets none.
        System.clearProperty("scan.frame.image");
    }

    @Test
    public void decodesTheCameraFrameAndAnswersThePage() {
        System.setProperty("scan.frame.image", getClass().getResource("/scan/qr.png").getPath());
        DGScanActivity scan = scanFromPage();
        // Advancing the main looper by 300 ms runs the decode and the finish that the screen posts
        // after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(scan.isFinishing());
        assertEquals(1, answers.size());
        assertEquals("onSuccess", answers.get(0)[0]);
        // The success argument is the first element of the recorded argument array, a JsonObject2
        // holding scanType and result.
        JsonObject2 result = (JsonObject2) ((Object[]) answers.get(0)[1])[0];
        assertEquals("qrCode", result.getString("scanType"));
        assertEquals("https://portal.example/scan?id=9", result.getString("result"));
    }

    @Test
    public void scanWithoutAScanTypeDecodesTheCameraFrame() {
        System.setProperty("scan.frame.image", getClass().getResource("/scan/qr.png").getPath());
        scanFromPage(new JsonObject2().put("onlyFromCamera", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(1, answers.size());
        assertEquals("onSuccess", answers.get(0)[0]);
    }

    @Test
    public void backWithoutACodeAnswersTheUsersCancel() {
        DGScanActivity scan = scanFromPage();
        // No frame property is set here, so nothing is decoded and the only answer is onFail.
        scan.onBackPressed();

        assertEquals(1, answers.size());
        assertEquals("onFail", answers.get(0)[0]);
    }
}
