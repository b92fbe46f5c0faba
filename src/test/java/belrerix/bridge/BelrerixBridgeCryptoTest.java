/*
 * Sends the hash, certificate-parsing, random and verify actions through
 * BelrerixBridge.handleAction in the same {action, data} payload a page would send. The tests then
 * check the replies against values computed locally with the JDK. call() starts the crypto module
 * once, and each test reads the JsonObject2 in reply.data. The signature that pVerify checks is
 * made here with test-key.pem, the private key of test-cert.pem, so a passing verify shows that
 * the bridge used that certificate's public key.
 */
package belrerix.bridge;

import static org.junit.Assert.assertArrayEquals;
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

import java.io.File;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Scanner;

import app.res.ErrorCode;
import belrerix.crypto.bridge.CryptoManager;
import json.JsonObject2;

/**
 * The belrerixCrypto / belrerixCertificate actions as the page calls them, with the crypto module
 * started the way DGBelrerixModuleProvider starts it and the native stand-in of stubs/native.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BelrerixBridgeCryptoTest {

    @BeforeClass
    public static void nativeLibrary() {
        // The absolute path of the built native library goes into the property the crypto module
        // reads, but only when target/native holds the file; otherwise the property is left
        // untouched.
        File lib = new File("target/native/libBelrerixJCrypto.so");
        if (lib.isFile()) {
            System.setProperty("net.belrerix.pki.jnipath", lib.getAbsolutePath());
        }
    }

    private static BelrerixBridgeTest.Reply call(String action, JsonObject2 data) throws Exception {
        // The crypto module is started on the first call only, and later calls reuse what
        // CryptoManager holds. Unlike the other bridge tests, the action runs on the test thread
        // itself, not on a worker.
        if (CryptoManager.instance().getCryptoInterface() == null) {
            CryptoManager.instance().init(RuntimeEnvironment.getApplication());
        }
        JsonObject2 payload = new JsonObject2();
        payload.put("action", action);
        payload.put("data", data);
        BelrerixBridgeTest.Reply reply = new BelrerixBridgeTest.Reply();
        BelrerixBridge.getInstance().handleAction(BelrerixBridgeTest.PAGE, payload, reply);
        return reply;
    }

    private static String resource(String name) {
        InputStream in = BelrerixBridgeCryptoTest.class.getResourceAsStream(name);
        // The \A delimiter makes the whole stream one token, so next() returns the complete file.
        // The name resolves relative to this class's package, and a missing resource makes the
        // Scanner constructor fail on the null stream.
        return new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
    }

    private static String testCert() {
        return resource("test-cert.pem");
    }

    /** SHA256withRSA signature of data with the key of test-cert.pem, Base64. */
    private static String signWithTestKey(byte[] data) throws Exception {
        // Removes the PEM armour lines and all whitespace, leaving the Base64 body. The key must
        // be in PKCS#8 form, because PKCS8EncodedKeySpec is the spec it is decoded with.
        String pem = resource("test-key.pem").replaceAll("-----[A-Z ]+-----|\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
        java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update(data);
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    @Test
    public void hashValueGivesSha256OfTheContent() throws Exception {
        BelrerixBridgeTest.Reply reply = call("hashValue", new JsonObject2("{\"content\":\"abc\"}"));
        assertTrue(reply.msg, reply.success);
        // SHA-256 of the three ASCII bytes. The bridge answers with the 32-byte digest in Base64,
        // so the test compares raw bytes after decoding.
        byte[] expected = MessageDigest.getInstance("SHA-256").digest("abc".getBytes());
        String result = ((JsonObject2) reply.data).getString("result");
        assertArrayEquals(expected, Base64.decode(result, Base64.DEFAULT));
    }

    @Test
    public void parseCertReadsTheGivenCertificate() throws Exception {
        JsonObject2 data = new JsonObject2();
        data.put("certCode", testCert());
        BelrerixBridgeTest.Reply reply = call("parseCert", data);
        assertTrue(reply.msg, reply.success);
        JsonObject2 info = (JsonObject2) reply.data;
        // The expected names, serial and SHA-256 thumbprint are fixed properties of test-cert.pem,
        // so they change only if that resource is replaced. The thumbprint is lowercased so that
        // only its hex digits matter.
        assertEquals("Test User", info.getString("subjectCN"));
        assertEquals("Belrerix Test", info.getString("subjectO"));
        assertEquals(3, info.getInt("version"));
        assertTrue(info.getBoolean("isValid"));
        assertTrue(info.getBoolean("isSignCert"));
        assertFalse(info.getBoolean("isEncCert"));
        assertFalse(info.getBoolean("isSM2"));
        assertEquals("7405D9438E32629FF9784F6F08838069BC61B587", info.getString("SN"));
        assertEquals("8082eb9b0e068e6df315654c9fd7080d8803f02816e4ef1517eb334004758052",
                info.getString("thumbprintSHA256").toLowerCase());
    }

    @Test
    public void parseCertRejectsMalformedInput() throws Exception {
        JsonObject2 data = new JsonObject2();
        data.put("certCode", "MIIBnotacertificate");
        BelrerixBridgeTest.Reply reply = call("parseCert", data);
        assertFalse(reply.success);
        // Input that does not parse as a certificate comes back as a failed reply with
        // INNER_ERROR, not as an exception out of handleAction.
        assertEquals(ErrorCode.INNER_ERROR.getErrCode(), reply.code);
    }

    @Test
    public void generateRandomGivesTheAskedLength() throws Exception {
        BelrerixBridgeTest.Reply reply = call("generateRandom", new JsonObject2("{\"length\":16}"));
        assertTrue(reply.msg, reply.success);
        String random = ((JsonObject2) reply.data).getString("random");
        // 16 raw bytes travel as 24 Base64 characters, so the length is checked after decoding.
        assertEquals(16, Base64.decode(random, Base64.DEFAULT).length);
    }

    @Test
    public void pVerifyChecksASignatureAgainstTheCertificate() throws Exception {
        String signature = signWithTestKey("hello belrerix".getBytes());
        JsonObject2 data = new JsonObject2();
        data.put("certCode", testCert());
        data.put("plainContent", "hello belrerix");
        data.put("signedContent", signature);
        BelrerixBridgeTest.Reply reply = call("pVerify", data);
        assertTrue(reply.msg, reply.success);
        assertTrue(((JsonObject2) reply.data).getBoolean("result"));

        // One extra character keeps the reply successful but turns result false. A signature
        // mismatch is reported in the data, not as an error.
        data.put("plainContent", "hello belrerix!");
        reply = call("pVerify", data);
        assertTrue(reply.msg, reply.success);
        assertFalse(((JsonObject2) reply.data).getBoolean("result"));
    }
}
