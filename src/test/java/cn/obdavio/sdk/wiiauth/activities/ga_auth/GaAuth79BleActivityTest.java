/*
 * Tests the mode-79 screen, which reads the ID card through a BLE reader. setUp grants location
 * permissions, sets high-accuracy location mode, enables the Bluetooth adapter and binds a locally
 * created BleNfcDeviceService. It then builds GaAuth79BleActivity with a mode-79 token and empty
 * id data. One test presses read while the GATT link is not marked connected and checks the
 * dialog's message. The other puts card data and a photo in the service's static fields, marks the
 * link connected and the decoder busy, retries the decode, and then checks the identity copied
 * into the screen's dataBean.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService;
import jalvotra.internal.http.core.util.AuthUtils;

/** Mode 79: the ID card is read through the BLE reader (stand-in) before the portrait. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GaAuth79BleActivityTest {

    private Application app;
    private GaAuth79BleActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AuthUtils.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleNfcDeviceService service = Robolectric.buildService(BleNfcDeviceService.class).create().get();
        // Robolectric's binding map makes a bindService call with an intent for this service
        // deliver this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BleNfcDeviceService.class),
                new ComponentName(app, BleNfcDeviceService.class), service.onBind(null));
        GaAuthCheckCertTokenResp certResp = new GaAuthCheckCertTokenResp();
        certResp.certToken = "ga-79";
        certResp.mode = 79;
        Intent intent = new Intent(app, GaAuth79BleActivity.class)
                .putExtra("GaAuthCertTokenExtra", certResp).putExtra("GaAuthIdInfoExtra", new GaAuthDataBean());
        screen = Robolectric.buildActivity(GaAuth79BleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fixed at 50 rounds of 20 ms, about one second, because these tests wait for no specific
     * event. They just let background decode work and its posted callbacks finish.
     */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void withNoReaderNearbyTheScreenSaysTheReaderCouldNotBeConnected() throws Exception {
        ReadIdCardBlePage page = (ReadIdCardBlePage) screen.pageContainer.getChildAt(0);
        // The GATT link's connectionState is never set here, so the read cannot connect and the
        // screen reports it in a dialog.
        page.readButton.performClick();
        idle();

        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The dialog's message must equal the screen's connect-fail string resource.
        assertEquals(screen.getString(cn.obdavio.sdk.wiiauth.R.string.wa_cloud_decode_badge_connect_fail), shown);
    }

    @Test
    public void aCardOnTheReaderGivesItsIdentityToTheRequest() throws Exception {
        // Four '|'-separated fields; the assertions below read the first two as the full name and
        // the ID number.
        BleNfcDeviceService.cardData = "张三|440101199001011233|20200101|20400101".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        BleNfcDeviceService.cardPhoto = photo.toByteArray();
        // the reader's GATT link comes up
        screen.cloudDecoder.cloudSession.gattLink.connectionState = 2;
        // retryDecode is called with decoding already true, as when a decode is under way.
        screen.cloudDecoder.decoding = true;
        screen.cloudDecoder.retryDecode();
        idle();

        assertEquals("440101199001011233", screen.dataBean.idInfo.getIdNum());
        assertEquals("张三", screen.dataBean.idInfo.getFullName());
        // A non-empty readImg shows the card photo was carried into the request along with the
        // text fields.
        assertTrue(screen.dataBean.idInfo.getReadImg().length() > 0);
    }
}
