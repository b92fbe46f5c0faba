/*
 * CryptoManager is initialised with the application, the fragment is shown in a bare
 * FragmentActivity, and a callback records the error code from onFailToConnectPC. The main looper
 * is then polled until that code is set. After that, the device-name view and the operate button's
 * text are checked.
 */
package net.belrerix.pki.mobilekey.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import belrerix.crypto.bridge.CryptoManager;
import net.belrerix.pki.crypto.android.interfaces.MobileKeyCallback;
import net.belrerix.pki.crypto.android.netcacrypto.R;

/** The connect-to-PC dialog opens with its layout and connects at once; with no PC in reach the page hears the failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileKeyFragmentTest {

    @Test
    public void connectsAtOnceAndReportsAnUnreachablePc() throws Exception {
        CryptoManager.instance().init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous callback write a value the test method reads; 0
        // means no failure has come yet.
        final int[] failed = {0};
        MobileKeyFragment fragment = MobileKeyFragment.newInstance("mk://pc-relay|yst", 0, 2, null);
        fragment.setCallback(new MobileKeyCallback() {
            @Override public void onConnectedPC() { }
            @Override public void onFailToConnectPC(int errorCode, String errorMsg) { failed[0] = errorCode; }
            @Override public void onDisconnectPC(int errorCode, String errorMsg) { }
        });
        fragment.show(activity.getSupportFragmentManager(), "MobileKey");
        // Up to 100 rounds of 20 ms, about two seconds. A failure reported with code 0 would not
        // end the loop early.
        for (int i = 0; i < 100 && failed[0] == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A last idle runs anything posted after the failure, such as view updates, before the
        // views are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, failed[0]);
        assertNotNull(fragment.getView().findViewById(R.id.tv_mobile_key_device_name));
        // After the failure, the operate button still shows the to-connect text.
        assertEquals(activity.getString(R.string.belrerix_crypto_mobile_key_to_connect),
                ((Button) fragment.getView().findViewById(R.id.btn_operate)).getText().toString());
    }
}
