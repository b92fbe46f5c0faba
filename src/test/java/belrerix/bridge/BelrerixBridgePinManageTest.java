/*
 * Checks the PIN-manager actions of the bridge at the level of their argument and state checks.
 * The cases are: setting the server URL, refusing every action while no device exists, refusing an
 * empty SO PIN, and refusing an unlock without a prior getPinManagerSoPin session. Every call()
 * runs the action on a worker thread, joins it, and then drains the main looper, since some of the
 * work is done there.
 */
package belrerix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res.ErrorCode;
import belrerix.crypto.bridge.CryptoManager;
import json.JsonObject2;
import net.belrerix.pki.pinmanage.client.PinManageClient;

/**
 * The PIN-manager actions as the page calls them: setPinManagerSetUrl points the client at the
 * PIN-management server; regPinManagerSoPin, getPinManagerSoPin and unlockUserPin need a device,
 * a PIN to register, and an unlock only after getPinManagerSoPin opened its session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BelrerixBridgePinManageTest {

    private static BelrerixBridgeTest.Reply call(String action, String data) throws Exception {
        if (CryptoManager.instance().getCryptoInterface() == null) {
            CryptoManager.instance().init(RuntimeEnvironment.getApplication());
        }
        JsonObject2 payload = new JsonObject2();
        payload.put("action", action);
        payload.put("data", new JsonObject2(data));
        BelrerixBridgeTest.Reply reply = new BelrerixBridgeTest.Reply();
        Thread worker = new Thread(() -> BelrerixBridge.getInstance().handleAction(BelrerixBridgeTest.PAGE, payload, reply));
        worker.start();
        worker.join();
        // setPinManagerSetUrl runs on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void setPinManagerSetUrlPointsTheClientAtTheServer() throws Exception {
        BelrerixBridgeTest.Reply empty = call("setPinManagerSetUrl", "{}");
        assertFalse(empty.success);
        assertEquals(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), empty.code);

        BelrerixBridgeTest.Reply set = call("setPinManagerSetUrl", "{\"url\":\"http://127.0.0.1:1/pinmanage\"}");
        assertTrue(set.msg, set.success);
        // The given URL is stored unchanged in PinManageClient's public serverUrl field.
        assertEquals("http://127.0.0.1:1/pinmanage", PinManageClient.getInstance().serverUrl);
    }

    @Test
    public void withoutDeviceTheActionsAreRefused() throws Exception {
        // reset() clears the crypto module so that no device exists. Each action is then answered
        // with INNER_ERROR and the device-not-created message, whatever its other arguments.
        CryptoManager.instance().reset();
        for (String[] c : new String[][]{{"regPinManagerSoPin", "{\"pin\":\"12345678\"}"},
                {"getPinManagerSoPin", "{}"}, {"unlockUserPin", "{\"signature\":\"x\",\"newUserPin\":\"11112222\"}"}}) {
            BelrerixBridgeTest.Reply reply = call(c[0], c[1]);
            assertFalse(c[0], reply.success);
            assertEquals(c[0], ErrorCode.INNER_ERROR.getErrCode(), reply.code);
            assertEquals(c[0], "设备未创建", reply.msg);
        }
    }

    @Test
    public void anEmptySoPinIsRefused() throws Exception {
        // An empty pin string counts as missing and is answered with NON_EMPTY_PARAMETER. phone is
        // filled in, so pin is the only empty field.
        BelrerixBridgeTest.Reply reply = call("regPinManagerSoPin", "{\"phone\":\"13800000000\",\"pin\":\"\"}");
        assertFalse(reply.success);
        assertEquals(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), reply.code);
    }

    @Test
    public void unlockBeforeGetSoPinIsRefused() throws Exception {
        BelrerixBridgeTest.Reply created = call("createDevice",
                "{\"deviceType\":67,\"pin\":\"12345678\",\"configInfo\":\"{\\\"u\\\":\\\"mkey-server\\\",\\\"id\\\":\\\"yst\\\"}\"}");
        assertTrue(created.msg, created.success);

        // Without a session opened by getPinManagerSoPin, unlockUserPin is refused with
        // INNER_ERROR. The message says requestGetSoPin was not called or its data is no longer
        // valid.
        BelrerixBridgeTest.Reply reply = call("unlockUserPin", "{\"signature\":\"x\",\"newUserPin\":\"11112222\"}");
        assertFalse(reply.success);
        assertEquals(ErrorCode.INNER_ERROR.getErrCode(), reply.code);
        assertTrue(reply.msg, reply.msg.contains("requestGetSoPin 未调用或数据失效"));
        // Deleting the device with its PIN leaves no device behind for the other tests that share
        // the crypto module.
        assertTrue(call("deleteDevice", "{\"pin\":\"12345678\"}").success);
    }
}
