/*
 * Sends cloud key actions through BelrerixBridge.handleAction, one action per call, and reads the
 * outcome from a BelrerixBridgeTest.Reply. The keystore comes from the sign test's setup, and
 * CryptoManager is a singleton whose certificate state carries from one call to the next. Each
 * test first runs queryDevices, then mounts, logs in or sets the seal type, and unmounts at the
 * end where it mounted.
 */
package belrerix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Scanner;

import app.res.ErrorCode;
import belrerix.crypto.bridge.CryptoManager;
import json.JsonObject2;

/**
 * The cloud key: mountCloudDevice with a PIN logs in by signing the cloud key's challenge with the key
 * of the run's certificate; a wrong PIN is refused; unMountCloudDevice ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BelrerixBridgeCloudKeyTest {

    @BeforeClass
    public static void keyStoreOfTheRun() throws Exception {
        // Runs the sign test's keystore setup once for this class, so both classes work with the
        // same keystore.
        BelrerixBridgeSignTest.keyStoreOfTheRun();
    }

    private static BelrerixBridgeTest.Reply call(String action, JsonObject2 data) throws Exception {
        // CryptoManager is initialized only the first time, and later calls reuse the same
        // singleton.
        if (CryptoManager.instance().getCryptoInterface() == null) {
            CryptoManager.instance().init(RuntimeEnvironment.getApplication());
        }
        JsonObject2 payload = new JsonObject2();
        payload.put("action", action);
        payload.put("data", data);
        BelrerixBridgeTest.Reply reply = new BelrerixBridgeTest.Reply();
        Thread worker = new Thread(() -> BelrerixBridge.getInstance().handleAction(BelrerixBridgeTest.PAGE, payload, reply));
        worker.start();
        // join blocks until handleAction returns, so the reply is read only after the worker has
        // finished writing it.
        worker.join();
        return reply;
    }

    @Test
    public void mountLogsInWithTheCertificatesKey() throws Exception {
        call("queryDevices", new JsonObject2());
        JsonObject2 mount = new JsonObject2();
        // A Scanner with the \A delimiter reads the whole PEM resource as a single token.
        mount.put("certCode", new Scanner(getClass().getResourceAsStream("test-cert.pem"), "US-ASCII").useDelimiter("\\A").next());
        mount.put("param", "{\"url\":\"cloud-key\"}");
        mount.put("pin", "000000");
        assertFalse(call("mountCloudDevice", mount).success);

        mount.put("pin", "123456");
        BelrerixBridgeTest.Reply mounted = call("mountCloudDevice", mount);
        assertTrue(mounted.msg, mounted.success);
        // jsonResult is itself a JSON string inside data, so it is parsed again, and there a code
        // of 1 marks the login.
        assertEquals(1, new JSONObject(((JsonObject2) mounted.data).getString("jsonResult")).getInt("code"));

        JsonObject2 unmount = new JsonObject2();
        unmount.put("param", "{\"url\":\"cloud-key\"}");
        assertTrue(call("unMountCloudDevice", unmount).success);
    }

    private static JsonObject2 mountBody() {
        JsonObject2 mount = new JsonObject2();
        mount.put("certCode", new Scanner(BelrerixBridgeCloudKeyTest.class.getResourceAsStream("test-cert.pem"), "US-ASCII").useDelimiter("\\A").next());
        mount.put("param", "{\"url\":\"cloud-key\"}");
        return mount;
    }

    @Test
    public void loginCloudDeviceNeedsAMountedDevice() throws Exception {
        call("queryDevices", new JsonObject2());
        // Clearing the certificate leaves no device mounted, so login is refused with
        // INVALID_PARAMETER_TYPE.
        CryptoManager.instance().setCertificate(null);
        BelrerixBridgeTest.Reply refused = call("loginCloudDevice", new JsonObject2("{\"pin\":\"123456\"}"));
        assertFalse(refused.success);
        assertEquals(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), refused.code);

        // mountBody carries no pin, so the mount succeeds without logging in, and the PIN is
        // checked by the later loginCloudDevice calls.
        assertTrue(call("mountCloudDevice", mountBody()).success);
        assertFalse(call("loginCloudDevice", new JsonObject2("{\"pin\":\"000000\"}")).success);
        BelrerixBridgeTest.Reply login = call("loginCloudDevice", new JsonObject2("{\"pin\":\"123456\"}"));
        assertTrue(login.msg, login.success);
        // The param value is itself JSON held in a string, hence the doubled escaping.
        assertTrue(call("unMountCloudDevice", new JsonObject2("{\"param\":\"{\\\"url\\\":\\\"cloud-key\\\"}\"}")).success);
    }

    @Test
    public void sealTypeIsTakenByTheNextMount() throws Exception {
        call("queryDevices", new JsonObject2());
        // The seal type is set before mounting, and the next mount's jsonResult reports it as
        // sealType 2.
        assertTrue(call("setCloudDeviceSealType", new JsonObject2("{\"sealType\":2}")).success);
        BelrerixBridgeTest.Reply mounted = call("mountCloudDevice", mountBody());
        assertTrue(mounted.msg, mounted.success);
        assertEquals(2, new JSONObject(((JsonObject2) mounted.data).getString("jsonResult")).getInt("sealType"));
    }
}
