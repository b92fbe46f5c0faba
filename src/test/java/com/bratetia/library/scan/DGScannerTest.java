/*
 * Checks DGScanner's HMS path. With a package named com.huawei.hwid installed, createScanKit
 * starts DGScanKitActivity. Setting up that screen, with camera permission granted and
 * scan.frame.image pointing at a test QR image, decodes the frame during setup. The screen then
 * reports codeType and content to the listener, finishes, and keeps the album button hidden
 * because allowAlbum was false.
 */
package com.bratetia.library.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * With HMS Core, DGScanner opens the HMS scan screen, which returns the decoded QR text of the camera
 * frame (the image file of "scan.frame.image") to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DGScannerTest {

    @Test
    public void scanOpensTheScanScreenAndReturnsTheDecodedText() {
        List<String> results = new ArrayList<>();
        // Each callback appends one entry, either codeType:content or cancel, so the joined list
        // shows exactly which callbacks ran and how often.
        DGScanner.IScanResultListener listener = new DGScanner.IScanResultListener() {
            @Override
            public void onResult(String codeType, String content) {
                results.add(codeType + ":" + content);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };
        // HMS Core present: the HMS scan screen.
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hmsCore);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DGScanner.createScanKit(caller).allowAlbum(false).qrCode(true).barCode(false).setResultListener(listener);
        // No separate start call follows the builder chain; the started intent is read straight
        // after setResultListener.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(DGScanKitActivity.class.getName(), started.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted only now, before the scan screen is built, so its setup
        // goes on to read the frame.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty("scan.frame.image", getClass().getResource("/scan/qr.png").getPath());
        DGScanKitActivity scan = Robolectric.buildActivity(DGScanKitActivity.class, started).setup().get();
        // The property can be cleared right after setup because the decode has already happened by
        // then, as the assertions below rely on.
        System.clearProperty("scan.frame.image");

        assertEquals("qrCode:https://portal.example/scan?id=9", String.join(",", results));
        assertTrue(scan.isFinishing());
        assertEquals(android.view.View.GONE, scan.albumButton.getVisibility());
    }
}
