/*
 * Configures the key store and PIN through system properties once for the class, then checks a
 * device's password retry counter. A wrong PIN lowers the count read back by one, and the right
 * PIN still verifies afterwards.
 */
package net.belrerix.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The key device of the native stand-in, holding the test key store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceTest {

    /**
     * Must equal the PIN of the test key store, which is passed on through the pin property.
     */
    private static final String PIN = "123456";

    @BeforeClass
    public static void keyStoreOfTheRun() {
        // The native library path is set only if that file has been built; otherwise the property
        // stays unset.
        File lib = new File("target/native/libBelrerixJCrypto.so");
        if (lib.isFile()) {
            System.setProperty("net.belrerix.pki.jnipath", lib.getAbsolutePath());
        }
        System.setProperty("net.belrerix.pki.softkey", new File("src/test/resources/belrerix/bridge/test-key.p12").getAbsolutePath());
        System.setProperty("net.belrerix.pki.softkey.pin", PIN);
    }

    @Test
    public void aFailedCheckLowersTheRetryCountRead() throws Exception {
        Device device = new DeviceSet(200, 0).get(0);
        // The retry count for password type 1, read before any attempt.
        int before = device.getPwdRetryNumber(1);
        assertFalse(device.verifyPwd(1, "000000"));
        // Exactly one failed check lowers the count by one.
        assertEquals(before - 1, device.getPwdRetryNumber(1));
        assertTrue(device.verifyPwd(1, PIN));
    }
}
