/*
 * Runs the crypto bridge's mobile-key actions against a real CryptoManager. Each call builds an
 * {action, data} payload, runs BelrerixBridge.handleAction for it on a new thread and joins it
 * before returning the Reply. Each test creates a device with a PIN and deletes it at the end with
 * whatever PIN is then valid, so the device does not outlive the test.
 */
package belrerix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import belrerix.crypto.bridge.CryptoManager;
import json.JsonObject2;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.mobilekey.protocol.MobileKeyProtocol;

/**
 * The mobile-key device's PIN and its removal: changePin takes the old PIN, after which only the new
 * one verifies; deleteDevice with it leaves no device. A remembered PIN that no longer verifies costs
 * one try in a mobile-key decrypt request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BelrerixBridgeMobileKeyPinTest {

    private static BelrerixBridgeTest.Reply call(String action, String data) throws Exception {
        // CryptoManager is initialised lazily, by the first call that finds no crypto interface.
        if (CryptoManager.instance().getCryptoInterface() == null) {
            CryptoManager.instance().init(RuntimeEnvironment.getApplication());
        }
        JsonObject2 payload = new JsonObject2();
        payload.put("action", action);
        payload.put("data", new JsonObject2(data));
        BelrerixBridgeTest.Reply reply = new BelrerixBridgeTest.Reply();
        // handleAction runs off the test thread; join makes call synchronous, so the reply is
        // filled when returned.
        Thread worker = new Thread(() -> BelrerixBridge.getInstance().handleAction(BelrerixBridgeTest.PAGE, payload, reply));
        worker.start();
        worker.join();
        return reply;
    }

    @Test
    public void changedPinVerifiesAndRemovesTheDevice() throws Exception {
        // configInfo is a JSON string nested in data, hence the double escaping.
        BelrerixBridgeTest.Reply created = call("createDevice",
                "{\"deviceType\":67,\"pin\":\"12345678\",\"configInfo\":\"{\\\"u\\\":\\\"mkey-server\\\",\\\"id\\\":\\\"yst\\\"}\"}");
        assertTrue(created.msg, created.success);

        BelrerixBridgeTest.Reply changed = call("changePin", "{\"oldPassword\":\"12345678\",\"newPassword\":\"87654321\"}");
        assertTrue(changed.msg, changed.success);
        BelrerixBridgeTest.Reply old = call("verifyPin", "{\"pin\":\"12345678\"}");
        // After the change the old PIN is refused instead of failing with an error.
        assertFalse(old.success);
        assertTrue(old.msg, old.msg.endsWith("9"));
        assertTrue(call("verifyPin", "{\"pin\":\"87654321\"}").success);

        BelrerixBridgeTest.Reply deleted = call("deleteDevice", "{\"pin\":\"87654321\"}");
        assertTrue(deleted.msg, deleted.success);
        // With the device deleted, queryDevices lists devices as an empty JSON array.
        assertEquals("[]", ((JsonObject2) call("queryDevices", "{}").data).get("devices").toString());
    }

    @Test
    public void aRememberedPinThatNoLongerVerifiesCostsOneTryInADecryptRequest() throws Exception {
        assertTrue(call("createDevice",
                "{\"deviceType\":67,\"pin\":\"12345678\",\"configInfo\":\"{\\\"u\\\":\\\"mkey-server\\\",\\\"id\\\":\\\"yst\\\"}\"}").success);
        MobileKeyProtocol protocol = MobileKeyProtocol.getInstance();
        DeviceInterface device = null;
        // Picks the last device of type 67 in the list; createDevice above is what guarantees one.
        for (DeviceInterface d : protocol.deviceSet.getDeviceList()) {
            if (d.getDeviceType() == 67) device = d;
        }
        // the PIN remembered for the page no longer matches the device's
        protocol.pinCache.put(device.getDeviceId() + "_0", "00000000");
        // Read before the request so the drop in remaining tries can be measured.
        int before = device.getPwdRetryNumber();
        try {
            // Decrypt request naming the device by serial; with the stale remembered PIN the retry
            // count must fall by exactly one, not more.
            protocol.handleRequest("{\"function\":\"KeyPairDecrypt\",\"params\":{\"type\":67,\"sn\":\""
                    + device.getDeviceSN() + "\",\"keylabel\":\"k\",\"cipher\":\"00\"}}");
            assertEquals(before - 1, device.getPwdRetryNumber());
        } finally {
            // Deleted in finally with the original PIN, which is still the device's, since only
            // the remembered PIN was changed.
            assertTrue(call("deleteDevice", "{\"pin\":\"12345678\"}").success);
        }
    }
}
