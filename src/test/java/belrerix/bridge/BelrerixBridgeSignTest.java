/*
 * Runs the signing, verifying, file, PDF and mobile-signing actions of the bridge against a
 * software key device. Before any test, keyStoreOfTheRun writes test-key.pem and test-cert.pem
 * into a PKCS#12 file and points system properties at that file and its PIN. Each call() runs
 * handleAction on a joined worker thread, and callAndWait also drains the main looper for answers
 * posted there. File and PDF tests go through the media service that media() starts. The
 * mobile-sign tests use a MobileSignServer that qrcode() starts lazily. pdfSignBody and
 * verifiedPdfSignature are shared with the mobile-key test.
 */
package belrerix.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.impl.application.MediaModuleAppGenerated;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;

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
import java.nio.file.Files;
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
import server.mobilesign.MobileSignServer;

/**
 * belrerixSigned: pSign with the key the run gives (a PKCS#12 key store held by the key device of
 * the native stand-in), then pVerify of the result; a wrong PIN is refused. With the same key: queryCert,
 * fileSign/fileVerify, pdfSign, and the mobile signing system's actions (signInit, auth, pollingBusiness,
 * dealBusiness, uploadData, batchSeal...) against the loopback server.mobilesign.MobileSignServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BelrerixBridgeSignTest {

    /**
     * The one PIN that protects both the PKCS#12 store and its key entry, and that every request
     * sends. 000000 is the wrong PIN the refusal tests use.
     */
    private static final String PIN = "123456";

    private static String resource(String name) {
        InputStream in = BelrerixBridgeSignTest.class.getResourceAsStream(name);
        return new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
    }

    @BeforeClass
    public static void keyStoreOfTheRun() throws Exception {
        // The property is set only when the built native library file exists, as in the crypto
        // test.
        File lib = new File("target/native/libBelrerixJCrypto.so");
        if (lib.isFile()) {
            System.setProperty("net.belrerix.pki.jnipath", lib.getAbsolutePath());
        }
        // The key must be in PKCS#8 form, matching the spec it is decoded with.
        String pem = resource("test-key.pem").replaceAll("-----[A-Z ]+-----|\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(pem)));
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(resource("test-cert.pem").getBytes("US-ASCII")));
        // An empty PKCS#12 store gets one entry under the alias sign: the key and its
        // one-certificate chain, protected by the PIN. The file is saved with the same PIN and
        // removed when the JVM exits.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("sign", key, PIN.toCharArray(), new Certificate[]{cert});
        File file = File.createTempFile("belrerix-key", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, PIN.toCharArray());
        }
        // Both properties are set here, before the first call() starts the crypto module.
        System.setProperty("net.belrerix.pki.softkey", file.getAbsolutePath());
        System.setProperty("net.belrerix.pki.softkey.pin", PIN);
    }

    /** Runs the action on a worker thread, as the bridge function does. */
    private static BelrerixBridgeTest.Reply call(String action, JsonObject2 data) throws Exception {
        // The module is started by the first call only and reused by every later test in the
        // class.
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
        // An RSA signature is as long as the key's modulus, so 256 bytes means a raw signature
        // from a 2048-bit key, not a CMS structure.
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
        // Only the presence of PIN in the message is checked, not its exact wording.
        assertTrue(signed.msg, signed.msg.contains("PIN"));
    }

    @Test
    public void certificateOfNoDeviceIsAnsweredDeviceNotFound() throws Exception {
        call("queryDevices", new JsonObject2());
        JsonObject2 sign = new JsonObject2();
        sign.put("content", "contract v1");
        // other-cert.pem is not in the key store, so the answer is the
        // could-not-find-related-device message.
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
        // isSignedData asks for a CMS SignedData instead of a raw signature, and the verify below
        // then sends no certCode.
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
        // Changed content yields result false in a successful reply, just as a raw signature
        // mismatch does.
        assertFalse(((JsonObject2) call("pVerify", verify).data).getBoolean("result"));
    }

    @Test
    public void envelopeIsDecryptedWithTheDeviceKey() throws Exception {
        call("queryDevices", new JsonObject2());
        // The envelope is built with the PKI library's own EnvelopedData and addressed to
        // test-cert.pem, whose key is the one held in the store.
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
        // These four bytes do not form a SignedData. The parse failure comes back as a failed
        // reply whose message starts with the pVerify-check-failed text, unlike a content
        // mismatch, which succeeds with result false.
        verify.put("signedContent", Base64.encodeToString(new byte[]{0x30, 0x03, 0x02, 0x01}, Base64.NO_WRAP));
        verify.put("isSignedData", true);
        BelrerixBridgeTest.Reply verified = call("pVerify", verify);
        assertFalse(verified.success);
        assertTrue(verified.msg, verified.msg.startsWith("pVerify校验失败"));
    }

    @Test
    public void queryCertListsTheKeyDevicesCertificate() throws Exception {
        BelrerixBridgeTest.Reply reply = call("queryCert", new JsonObject2("{\"type\":\"signCert\"}"));
        assertTrue(reply.msg, reply.success);
        String der = Base64.encodeToString(new net.belrerix.pki.Certificate(resource("test-cert.pem")).derEncode(), Base64.NO_WRAP);
        // The first listed certificate must be the store's certificate as Base64 DER without line
        // breaks, compared as exact text.
        assertEquals(der, ((JsonObject2) reply.data).optJsonArray("certs").optString(0));
    }

    /**
     * Package-private so the mobile-key test can reuse it. The media module is initialised and
     * registered only when IDGMediaService is not yet available. The method then waits up to 200 ×
     * 10 ms = 2 s for at least five media directories, and returns even if they never appear.
     */
    static IDGMediaService media() throws Exception {
        if (DGServiceManager.get(IDGMediaService.class) == null) {
            DGModuleManager.getInstance().init(RuntimeEnvironment.getApplication());
            DGModuleManager.getInstance().register(new MediaModuleAppGenerated());
        }
        IDGMediaService media = DGServiceManager.requiredGet(IDGMediaService.class);
        for (int i = 0; i < 200 && media.mediaDirs().size() < 5; i++) {
            Thread.sleep(10);
        }
        return media;
    }

    @Test
    public void fileSignIsVerifiedByFileVerify() throws Exception {
        IDGMediaService media = media();
        // Files are written under the media service's downloads directory and passed to the bridge
        // as scheme paths. toFilePath turns a returned scheme path back into a file.
        File plain = new File(media.fileDir(Environment.DIRECTORY_DOWNLOADS), "contract.txt");
        Files.write(plain.toPath(), "contract v6".getBytes("UTF-8"));
        JsonObject2 sign = new JsonObject2();
        sign.put("certCode", resource("test-cert.pem"));
        sign.put("pin", PIN);
        sign.put("filePath", media.toSchemePath(plain));
        BelrerixBridgeTest.Reply signed = call("fileSign", sign);
        assertTrue(signed.msg, signed.success);
        String signedPath = ((JsonObject2) signed.data).getString("result");
        // A raw file signature is saved as a new file whose name starts with P1_; the signed-data
        // form below uses P7_.
        assertTrue(signedPath, new File(media.toFilePath(signedPath)).getName().startsWith("P1_"));

        JsonObject2 verify = new JsonObject2();
        verify.put("certCode", resource("test-cert.pem"));
        verify.put("plainFilePath", media.toSchemePath(plain));
        verify.put("signedFilePath", signedPath);
        BelrerixBridgeTest.Reply verified = call("fileVerify", verify);
        assertTrue(verified.msg, verified.success);
        assertTrue(((JsonObject2) verified.data).getBoolean("result"));
        // Rewriting the plain file after signing makes fileVerify answer result false inside a
        // successful reply.
        Files.write(plain.toPath(), "contract v7".getBytes("UTF-8"));
        assertFalse(((JsonObject2) call("fileVerify", verify).data).getBoolean("result"));
    }

    @Test
    public void detachedSignedDataOfAFileVerifies() throws Exception {
        IDGMediaService media = media();
        File plain = new File(media.fileDir(Environment.DIRECTORY_DOWNLOADS), "contract-p7.txt");
        // 3000 bytes of 'a' form the plain content; later the last byte, index 2999, is changed to
        // 'b'.
        byte[] content = new byte[3000];
        java.util.Arrays.fill(content, (byte) 'a');
        Files.write(plain.toPath(), content);
        JsonObject2 sign = new JsonObject2();
        sign.put("certCode", resource("test-cert.pem"));
        sign.put("pin", PIN);
        sign.put("filePath", media.toSchemePath(plain));
        sign.put("isSignedData", true);
        // isDetached keeps the content out of the SignedData, so fileVerify has to read the plain
        // file to check it.
        sign.put("isDetached", true);
        BelrerixBridgeTest.Reply signed = call("fileSign", sign);
        assertTrue(signed.msg, signed.success);
        String signedPath = ((JsonObject2) signed.data).getString("result");
        assertTrue(signedPath, new File(media.toFilePath(signedPath)).getName().startsWith("P7_"));

        JsonObject2 verify = new JsonObject2();
        verify.put("plainFilePath", media.toSchemePath(plain));
        verify.put("signedFilePath", signedPath);
        verify.put("isSignedData", true);
        BelrerixBridgeTest.Reply verified = call("fileVerify", verify);
        assertTrue(verified.msg, verified.success);
        assertTrue(((JsonObject2) verified.data).getBoolean("result"));
        content[2999] = 'b';
        Files.write(plain.toPath(), content);
        // For detached signed data a changed file gives a failed reply, not success with result
        // false as for the P1 signature above.
        assertFalse(call("fileVerify", verify).success);
    }

    @Test
    public void missingFileIsAnsweredNotFound() throws Exception {
        IDGMediaService media = media();
        String missing = media.toSchemePath(new File(media.fileDir(Environment.DIRECTORY_DOWNLOADS), "missing.txt"));
        JsonObject2 sign = new JsonObject2();
        sign.put("certCode", resource("test-cert.pem"));
        sign.put("pin", PIN);
        sign.put("filePath", missing);
        BelrerixBridgeTest.Reply signed = call("fileSign", sign);
        assertFalse(signed.success);
        assertEquals(ErrorCode.FAILED_TO_LOAD_RESOURCE.getErrCode(), signed.code);

        JsonObject2 verify = new JsonObject2();
        verify.put("plainFilePath", missing);
        verify.put("signedFilePath", missing);
        BelrerixBridgeTest.Reply verified = call("fileVerify", verify);
        assertFalse(verified.success);
        assertEquals(ErrorCode.FAILED_TO_LOAD_RESOURCE.getErrCode(), verified.code);
    }

    @Test
    public void deletingWithoutAMobileKeyDeviceIsRefused() throws Exception {
        JsonObject2 body = new JsonObject2();
        body.put("pin", PIN);
        body.put("certCode", resource("test-cert.pem"));
        // The soft key device is not a mobile-key device, so both deletions get the
        // device-not-created message even though the certificate is in the store.
        for (String action : new String[]{"deleteCert", "deleteKeypair"}) {
            BelrerixBridgeTest.Reply reply = call(action, body);
            assertFalse(action, reply.success);
            assertEquals(action, "设备未创建", reply.msg);
        }
    }

    /**
     * Shared by all mobile-sign tests: started by the first qrcode() call and not stopped anywhere
     * in this class.
     */
    private static MobileSignServer signServer;
    private static String signServerUrl;

    /** the page's QR code of a business request opened on the mobile signing server */
    private static String qrcode(int reqType, boolean needAuth, String content) throws Exception {
        if (signServer == null) {
            signServer = new MobileSignServer();
            signServerUrl = signServer.start();
        }
        String token = signServer.open(reqType, "{\"algo\":[4,25],\"detached\":false}", needAuth, content);
        return "netcams://{\"t\":\"" + token + "\",\"v\":\"1.0\",\"u\":\"" + signServerUrl + "\"}";
    }

    private static MobileSignServer.Business business(String qrcode) {
        // A capture group pulls the t value back out of the QR text, then the business is looked
        // up on the server so tests can read what the bridge sent it.
        return signServer.business(qrcode.replaceAll(".*\"t\":\"([^\"]+)\".*", "$1"));
    }

    /** Runs an action whose answer the mobile-sign module posts to the main thread. */
    private static BelrerixBridgeTest.Reply callAndWait(String action, JsonObject2 data) throws Exception {
        BelrerixBridgeTest.Reply reply = call(action, data);
        // success stays null until the answer arrives. The loop drains the main looper and sleeps
        // 10 ms up to 3000 times, about 30 s, and returns the reply even if it is still
        // unanswered.
        for (int i = 0; i < 3000 && reply.success == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply;
    }

    @Test
    public void mobileSignAuthenticatesThenSignsTheBusinessData() throws Exception {
        call("queryDevices", new JsonObject2());
        // A qrcode not in the netcams form is refused.
        assertFalse(callAndWait("signInit", new JsonObject2("{\"qrcode\":\"https://x\"}")).success);
        String der = Base64.encodeToString(new net.belrerix.pki.Certificate(resource("test-cert.pem")).derEncode(), Base64.NO_WRAP);
        JsonObject2 init = new JsonObject2();
        // With needAuth true, signInit reports needAuth and offers the store's certificate as the
        // first auth certificate.
        init.put("qrcode", qrcode(2, true, "contract v9"));
        BelrerixBridgeTest.Reply inited = callAndWait("signInit", init);
        assertTrue(inited.msg, inited.success);
        assertTrue(((JsonObject2) inited.data).getBoolean("needAuth"));
        assertEquals(der, ((JsonObject2) inited.data).optJsonArray("authCerts").optJsonObject(0).getString("certCode"));

        // Polling before auth receives the server's 401, which the bridge puts at the end of its
        // failure message.
        BelrerixBridgeTest.Reply early = callAndWait("pollingBusiness", new JsonObject2());
        assertFalse(early.success);
        assertTrue(early.msg, early.msg.endsWith(":401"));

        JsonObject2 signer = new JsonObject2();
        signer.put("certCode", resource("test-cert.pem"));
        signer.put("pin", PIN);
        BelrerixBridgeTest.Reply authed = callAndWait("auth", signer);
        assertTrue(authed.msg, authed.success);
        // After auth, the server's business holds the signer certificate as the same Base64 DER
        // string that signInit offered.
        assertEquals(der, business(init.getString("qrcode")).authCert);

        BelrerixBridgeTest.Reply polled = callAndWait("pollingBusiness", new JsonObject2());
        assertTrue(polled.msg, polled.success);
        assertEquals("contract v9", ((JsonObject2) polled.data).optJsonObject("model")
                .optJsonArray("dataAbstracts").optJsonObject(0).getString("content"));

        BelrerixBridgeTest.Reply dealt = callAndWait("dealBusiness", signer);
        assertTrue(dealt.msg, dealt.success);
        // dealBusiness signs with the same certificate and PIN; afterwards the server holds a
        // result under key 1.
        assertTrue(business(init.getString("qrcode")).results.containsKey("1"));
    }

    @Test
    public void sealAndCertificateAreUploaded() throws Exception {
        media();
        call("queryDevices", new JsonObject2());
        JsonObject2 init = new JsonObject2();
        init.put("qrcode", qrcode(2, false, "contract v10"));
        assertTrue(callAndWait("signInit", init).success);
        MobileSignServer.Business business = business(init.getString("qrcode"));
        byte[] seal = "seal image".getBytes("UTF-8");
        // The seal travels as a data URL, and the server stores the decoded bytes, so the upload
        // is compared with the raw seal bytes.
        String sealData = "data:image/png;base64," + Base64.encodeToString(seal, Base64.NO_WRAP);
        byte[] der = new net.belrerix.pki.Certificate(resource("test-cert.pem")).derEncode();

        BelrerixBridgeTest.Reply uploaded = callAndWait("uploadData", new JsonObject2("{\"dataType\":1,\"sealData\":\"" + sealData + "\"}"));
        assertTrue(uploaded.msg, uploaded.success);
        assertArrayEquals(seal, business.uploads.get("1"));
        JsonObject2 cert = new JsonObject2();
        cert.put("dataType", 2);
        cert.put("certCode", resource("test-cert.pem"));
        // dataType 2 takes the PEM certificate, and the server receives its DER bytes.
        assertTrue(callAndWait("uploadData", cert).success);
        assertArrayEquals(der, business.uploads.get("2"));

        JsonObject2 batch = new JsonObject2();
        batch.put("sealData", sealData);
        // With only sealData given, batchSealUploadSealData is answered with the
        // data-cannot-be-empty message.
        BelrerixBridgeTest.Reply noCert = callAndWait("batchSealUploadSealData", batch);
        assertFalse(noCert.success);
        assertEquals("数据不能为空", noCert.msg);
        batch.put("certCode", Base64.encodeToString(der, Base64.NO_WRAP));
        // With certCode added as Base64 DER, batchSealUploadSealDataAndCertData uploads both, and
        // the server stores them under cert and seal.
        BelrerixBridgeTest.Reply batched = callAndWait("batchSealUploadSealDataAndCertData", batch);
        assertTrue(batched.msg, batched.success);
        assertArrayEquals(der, business.uploads.get("cert"));
        assertArrayEquals(seal, business.uploads.get("seal"));
    }

    /** a pdfSign request over a one-page PDF in the app's files, with a PNG seal */
    static JsonObject2 pdfSignBody(IDGMediaService media, String certCode, String pin) throws Exception {
        // Each call overwrites contract.pdf with a fresh one-page document from PDFBox, so
        // signatures from earlier tests do not carry over.
        File pdf = new File(media.fileDir(Environment.DIRECTORY_DOWNLOADS), "contract.pdf");
        try (com.tom_roush.pdfbox.pdmodel.PDDocument doc = new com.tom_roush.pdfbox.pdmodel.PDDocument()) {
            doc.addPage(new com.tom_roush.pdfbox.pdmodel.PDPage());
            doc.save(pdf);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A blank 40 by 40 transparent PNG serves as the seal. The box at left 100, top 100 on
        // pageIndex 1 has the same 40 by 40 size.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);
        JsonObject2 body = new JsonObject2();
        body.put("pdfFilePath", media.toSchemePath(pdf));
        body.put("byteSeal", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        body.put("pageIndex", 1);
        body.put("pin", pin);
        body.put("certCode", certCode);
        body.put("left", 100);
        body.put("top", 100);
        body.put("width", 40);
        body.put("height", 40);
        return body;
    }

    /** the CMS SignedData of the signed PDF's signature verifies over the signed byte ranges; its signature algorithm */
    static String verifiedPdfSignature(IDGMediaService media, BelrerixBridgeTest.Reply signed) throws Exception {
        byte[] out = Files.readAllBytes(new File(media.toFilePath(((JsonObject2) signed.data).getString("signFilePath"))).toPath());
        try (com.tom_roush.pdfbox.pdmodel.PDDocument doc = com.tom_roush.pdfbox.pdmodel.PDDocument.load(out)) {
            // Only the first signature dictionary is read. Its byte ranges supply the signed
            // bytes, which become the detached content of the CMS SignedData parsed from the
            // Contents value.
            com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature signature = doc.getSignatureDictionaries().get(0);
            org.bouncycastle.cms.CMSSignedData cms = new org.bouncycastle.cms.CMSSignedData(
                    new org.bouncycastle.cms.CMSProcessableByteArray(signature.getSignedContent(out)), signature.getContents(out));
            org.bouncycastle.cms.SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
            // The signer's certificate is found among the SignedData's certificates by the signer
            // identifier. The signature must verify with it before the algorithm identifier is
            // returned.
            org.bouncycastle.cert.X509CertificateHolder cert = (org.bouncycastle.cert.X509CertificateHolder)
                    cms.getCertificates().getMatches(signer.getSID()).iterator().next();
            assertTrue(signer.verify(new org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder()
                    .setProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider()).build(cert)));
            return signer.getEncryptionAlgOID();
        }
    }

    /** the signing certificate is checked first (its OCSP url, none here), unless the page says not to */
    @Test
    public void pdfSignPutsAVerifyingSignatureIntoThePdf() throws Exception {
        IDGMediaService media = media();
        call("queryDevices", new JsonObject2());
        JsonObject2 body = pdfSignBody(media, resource("test-cert.pem"), PIN);
        BelrerixBridgeTest.Reply unchecked = call("pdfSign", body);
        assertFalse(unchecked.success);
        // With needVerifyCert unset, the check fails on test-cert.pem, which has no OCSP address,
        // and the exact failure text is compared.
        assertEquals("PDF签名失败:OCSP地址为空,无法验证", unchecked.msg);

        body.put("needVerifyCert", false);
        String pdf = body.getString("pdfFilePath");
        body.put("pdfFilePath", pdf.replace("contract.pdf", "missing.pdf"));
        BelrerixBridgeTest.Reply missing = call("pdfSign", body);
        assertFalse(missing.success);
        // A missing PDF is answered with FUNCTION_NOT_EXISTS, unlike fileSign's
        // FAILED_TO_LOAD_RESOURCE for a missing file.
        assertEquals(ErrorCode.FUNCTION_NOT_EXISTS.getErrCode(), missing.code);

        body.put("pdfFilePath", pdf);
        BelrerixBridgeTest.Reply signed = call("pdfSign", body);
        assertTrue(signed.msg, signed.success);
        // The expected identifier belongs to the RSA key of the soft key store; the mobile-key
        // test expects a different one for its SM2 key.
        assertEquals("1.2.840.113549.1.1.11", verifiedPdfSignature(media, signed));
    }
}
