package com.bratetia.library.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** With HMS Core, DGScanner opens the HMS scan screen, which returns the decoded QR text to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DGScannerTest {

    private static Bitmap qrBitmap(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void scanOpensTheScanScreenAndReturnsTheDecodedText() throws Exception {
        List<String> results = new ArrayList<>();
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
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(DGScanKitActivity.class.getName(), started.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RemoteView.setCameraFrame(qrBitmap("https://portal.example/scan?id=7"));
        DGScanKitActivity scan = Robolectric.buildActivity(DGScanKitActivity.class, started).setup().get();

        assertEquals("qrCode:https://portal.example/scan?id=7", String.join(",", results));
        assertTrue(scan.isFinishing());
        assertEquals(android.view.View.GONE, scan.albumButton.getVisibility());
    }
}
