package belrerix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Scanner;

import app.res.ErrorCode;
import belrerix.crypto.bridge.CryptoManager;
import json.JsonObject2;

/**
 * belrerixSigned: pSign with the key the run gives (a PKCS#12 key store held by the key device of
 * the native stand-in), then pVerify of the result; a wrong PIN is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BelrerixBridgeSignTest {

    private static final String PIN = "123456";

    private static String resource(String name) {
        InputStream in = BelrerixBridgeSignTest.class.getResourceAsStream(name);
        return new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
    }

    @BeforeClass
    public static void keyStoreOfTheRun() throws Exception {
        File lib = new File("target/native/libBelrerixJCrypto.so");
        if (lib.isFile()) {
            System.setProperty("net.belrerix.pki.jnipath", lib.getAbsolutePath());
        }
        String pem = resource("test-key.pem").replaceAll("-----[A-Z ]+-----|\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(pem)));
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(resource("test-cert.pem").getBytes("US-ASCII")));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("sign", key, PIN.toCharArray(), new Certificate[]{cert});
        File file = File.createTempFile("belrerix-key", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, PIN.toCharArray());
        }
        System.setProperty("net.belrerix.pki.softkey", file.getAbsolutePath());
        System.setProperty("net.belrerix.pki.softkey.pin", PIN);
    }

    /** Runs the action on a worker thread, as the bridge function does. */
    private static BelrerixBridgeTest.Reply call(String action, JsonObject2 data) throws Exception {
        if (CryptoManager.instance().getCryptoInterface() == null) {
            CryptoManager.instance().init(RuntimeEnvironment.getApplication());
        }
        JsonObject2 payload = new JsonObject2();
        payload.put("action", action);
        payload.put("data", data);
        BelrerixBridgeTest.Reply reply = new BelrerixBridgeTest.Reply();
        Thread worker = new Thread(() -> BelrerixBridge.getInstance().handleAction(BelrerixBridgeTest.PAGE, payload, reply));
        worker.start();
        worker.join();
        return reply;
    }

    @Test
    public void signsWithTheKeyDeviceAndVerifies() throws Exception {
        assertTrue(call("queryDevices", new JsonObject2()).success);

        JsonObject2 sign = new JsonObject2();
        sign.put("content", "contract v1");
        sign.put("certCode", resource("test-cert.pem"));
        sign.put("pin", PIN);
        BelrerixBridgeTest.Reply signed = call("pSign", sign);
        assertTrue(signed.msg, signed.success);
        String signature = ((JsonObject2) signed.data).getString("result");
        assertEquals(256, Base64.decode(signature, Base64.DEFAULT).length);

        JsonObject2 verify = new JsonObject2();
        verify.put("certCode", resource("test-cert.pem"));
        verify.put("plainContent", "contract v1");
        verify.put("signedContent", signature);
        BelrerixBridgeTest.Reply verified = call("pVerify", verify);
        assertTrue(verified.msg, verified.success);
        assertTrue(((JsonObject2) verified.data).getBoolean("result"));
    }

    @Test
    public void wrongPinIsRefused() throws Exception {
        call("queryDevices", new JsonObject2());
        JsonObject2 sign = new JsonObject2();
        sign.put("content", "contract v1");
        sign.put("certCode", resource("test-cert.pem"));
        sign.put("pin", "000000");
        BelrerixBridgeTest.Reply signed = call("pSign", sign);
        assertFalse(signed.success);
        assertEquals(ErrorCode.INNER_ERROR.getErrCode(), signed.code);
        assertTrue(signed.msg, signed.msg.contains("PIN"));
    }

    @Test
    public void certificateOfNoDeviceIsAnsweredDeviceNotFound() throws Exception {
        call("queryDevices", new JsonObject2());
        JsonObject2 sign = new JsonObject2();
        sign.put("content", "contract v1");
        sign.put("certCode", resource("other-cert.pem"));
        sign.put("pin", PIN);
        BelrerixBridgeTest.Reply signed = call("pSign", sign);
        assertFalse(signed.success);
        assertEquals(ErrorCode.INNER_ERROR.getErrCode(), signed.code);
        assertTrue(signed.msg, signed.msg.contains("找不到相关设备"));
    }

    @Test
    public void signedDataSignsAndVerifies() throws Exception {
        call("queryDevices", new JsonObject2());
        JsonObject2 sign = new JsonObject2();
        sign.put("content", "contract v2");
        sign.put("certCode", resource("test-cert.pem"));
        sign.put("pin", PIN);
        sign.put("isSignedData", true);
        BelrerixBridgeTest.Reply signed = call("pSign", sign);
        assertTrue(signed.msg, signed.success);
        String cms = ((JsonObject2) signed.data).getString("result");

        JsonObject2 verify = new JsonObject2();
        verify.put("plainContent", "contract v2");
        verify.put("signedContent", cms);
        verify.put("isSignedData", true);
        BelrerixBridgeTest.Reply verified = call("pVerify", verify);
        assertTrue(verified.msg, verified.success);
        assertTrue(((JsonObject2) verified.data).getBoolean("result"));

        verify.put("plainContent", "contract v3");
        assertFalse(((JsonObject2) call("pVerify", verify).data).getBoolean("result"));
    }

    @Test
    public void envelopeIsDecryptedWithTheDeviceKey() throws Exception {
        call("queryDevices", new JsonObject2());
        net.belrerix.pki.EnvelopedData envelope = new net.belrerix.pki.EnvelopedData(true);
        envelope.addCertificate(new net.belrerix.pki.Certificate(resource("test-cert.pem")), false);
        byte[] sealed = envelope.encrypt("the key is under the mat".getBytes("UTF-8"));

        JsonObject2 open = new JsonObject2();
        open.put("pin", PIN);
        open.put("content", Base64.encodeToString(sealed, Base64.NO_WRAP));
        BelrerixBridgeTest.Reply opened = call("envelopDecrypt", open);
        assertTrue(opened.msg, opened.success);
        assertEquals("the key is under the mat", new String(
                Base64.decode(((JsonObject2) opened.data).getString("result"), Base64.DEFAULT), "UTF-8"));

        open.put("pin", "000000");
        assertFalse(call("envelopDecrypt", open).success);
    }

    @Test
    public void malformedSignedDataIsAnsweredAsAFailure() throws Exception {
        JsonObject2 verify = new JsonObject2();
        verify.put("plainContent", "contract v2");
        verify.put("signedContent", Base64.encodeToString(new byte[]{0x30, 0x03, 0x02, 0x01}, Base64.NO_WRAP));
        verify.put("isSignedData", true);
        BelrerixBridgeTest.Reply verified = call("pVerify", verify);
        assertFalse(verified.success);
        assertTrue(verified.msg, verified.msg.startsWith("pVerify校验失败"));
    }
}
