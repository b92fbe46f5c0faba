/*
 * Exercises the hoofooYST bridge function end to end. Each call wraps an action name and its data
 * in a param object, runs the function found in BelrerixFunctionList, and reads the MobiResponse
 * handed to the page callback. The key store keeps state across calls, so later actions build on
 * an application, PIN and seal key made by earlier ones. Server answers come from JDK HttpServer
 * contexts on loopback or from SealServer. Results are checked independently with Bouncy Castle:
 * CSR signatures, issued certificates, P7 and P1 signatures, and the SM2 signature equation.
 */
package app.feedback.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;

import com.melrorix.gmsdk.response.MobiResponse;
import com.melrorix.gmsdk.response.SealEnum;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceEventController;
import com.tencent.smtt.bridge.api.IBridgeSourceEventSender;
import com.tencent.smtt.bridge.api.IBridgeSourceUIController;
import com.tencent.smtt.bridge.api.IJSFunction;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import belrerix.bridge.BelrerixFunctionList;
import json.JsonArray;
import json.JsonObject2;
import server.seal.SealServer;

/**
 * hoofooYST from the PKI register: authTakeoverApply against a seal server on loopback; the
 * key-store actions through the gojni stand-in (run with its native on java.library.path); seal
 * making, finding and signing without a device against the seal platform stand-in server.seal.SealServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SealBridgeTest {

    /**
     * Filled by page with the success flag, the code and the data object; call resets only the
     * data slot before each run.
     */
    private final Object[] answer = new Object[3];

    /**
     * Every onFail and onSuccess overload funnels into the four-argument onResult, so answer
     * reflects the last outcome whichever overload the function uses; the JSFunctionResp overload
     * records nothing.
     */
    private final IJSFunctionCallback page = new IJSFunctionCallback() {
        @Override public void onResult(boolean success, int code, String msg, Object data) {
            answer[0] = success; answer[1] = code; answer[2] = data;
        }
        @Override public void onFail(int code, String msg, Object data) { onResult(false, code, msg, data); }
        @Override public void onFail(int code, String msg) { onResult(false, code, msg, null); }
        @Override public void onSuccess() { onResult(true, 0, null, null); }
        @Override public void onSuccess(Object data) { onResult(true, 0, null, data); }
        @Override public void onResult(JSFunctionResp response) { }
    };

    /**
     * Only context() returns something real; every other accessor is null or a fixed host name.
     */
    private static final IBridgeSource SOURCE = new IBridgeSource() {
        @Override public Context context() { return RuntimeEnvironment.getApplication(); }
        @Override public Bundle sourceBundle() { return null; }
        @Override public String sourceHost() { return "test"; }
        @Override public IBridgeSourceEventSender eventSender() { return null; }
        @Override public IBridgeSourceEventController eventController() { return null; }
        @Override public IBridgeSourceUIController uiController() { return null; }
    };

    @SuppressWarnings("unchecked")
    private static IJSFunction<JsonObject2> hoofoo() {
        for (IJSFunction<?> f : new BelrerixFunctionList().functionList()) {
            if ("hoofooYST".equals(f.funcName())) return (IJSFunction<JsonObject2>) f;
        }
        throw new AssertionError("hoofooYST is not registered");
    }

    private MobiResponse call(String action, JsonObject2 data) {
        // Phone-state and storage permissions are granted before every action.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject2 param = new JsonObject2();
        param.put("action", action);
        param.put("data", data);
        // Cleared so that a run which never reaches page returns null instead of the previous
        // answer.
        answer[2] = null;
        hoofoo().run(SOURCE, param, page);
        // Both success and failure are read this way, so data must always be a MobiResponse.
        return (MobiResponse) answer[2];
    }

    /**
     * Pairs consecutive arguments as key and value, so data("a", "1", "b", "2") gives {a: 1, b:
     * 2}; an odd count throws on the last key.
     */
    private static JsonObject2 data(String... kv) {
        JsonObject2 o = new JsonObject2();
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    /**
     * The success code as a string, because MobiResponse codes are compared as strings.
     */
    private static final String OK = String.valueOf(SealEnum.SDK_DEF_SUCCESS.getCode());
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    @Test
    public void applicationAndPin() {
        // Creates u1's application with PIN 123456; enumApplication then lists it under appName.
        assertEquals(OK, call("setPinAndCreateApplication", data("userId", "u1", "pin", "123456", "systemId", "http://seal")).getCode());
        assertEquals("u1", ((Map) ((List) call("enumApplication", data()).getData()).get(0)).get("appName"));
        // A wrong original PIN yields the modify-PIN failure code, and its message must contain
        // 0x0A000024 written in decimal, since String.valueOf prints the int in base ten.
        MobiResponse wrong = call("modifyPin", data("userId", "u1", "pin", "654321", "originalPin", "000000"));
        assertEquals(String.valueOf(SealEnum.SDK_MODIFYPIN.getCode()), wrong.getCode());
        assertTrue(wrong.getMessage(), wrong.getMessage().contains(String.valueOf(0x0A000024)));
        // With the correct original, the change to 654321 succeeds.
        assertEquals(OK, call("modifyPin", data("userId", "u1", "pin", "654321", "originalPin", "123456")).getCode());
        // u2 has no application, so getUserContainer answers SDK_APP_PNULL.
        assertEquals(String.valueOf(SealEnum.SDK_APP_PNULL.getCode()), call("getUserContainer", data("userId", "u2")).getCode());
    }

    /** a P10 from the key store, a certificate for it, then P7 and P1 signatures that verify with it */
    @Test
    public void sealKeyAndSign() throws Exception {
        // genSealP10 returns a base64 DER PKCS#10 request signed by the new seal key; both its
        // signature and its subject are checked.
        MobiResponse p10 = call("genSealP10", data("userId", "u1", "pin", "123456", "systemId", "http://seal",
                "dn", "CN=seal one,O=org,C=CN", "applyNum", "A1"));
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getDecoder().decode((String) p10.getData()));
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(csr.getSubjectPublicKeyInfo())));
        assertEquals(new X500Name("CN=seal one,O=org,C=CN"), csr.getSubject());
        // A throwaway SM2 CA key issues a certificate for the CSR's subject and public key, valid
        // one day (86400000 ms), signed SM3withSM2.
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
        g.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair ca = g.generateKeyPair();
        X509CertificateHolder cert = new X509v3CertificateBuilder(new X500Name("CN=ca"), BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 86400000L), csr.getSubject(), csr.getSubjectPublicKeyInfo())
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(ca.getPrivate()));
        // signData is sent base64-encoded, never as raw text.
        String text = Base64.getEncoder().encodeToString("seal this".getBytes(StandardCharsets.UTF_8));

        JsonObject2 p7 = data("userId", "u1", "pin", "123456", "signData", text, "sealId", "A1", "systemId", "http://seal",
                "signType", "7", "signerCert", Base64.getEncoder().encodeToString(cert.getEncoded()));
        // signType 7 yields a CMS SignedData: its signer info must verify against the issued
        // certificate, and its embedded content must be the original text.
        CMSSignedData signed = new CMSSignedData(Base64.getDecoder().decode((String) call("p7Sign", p7).getData()));
        assertTrue(signed.getSignerInfos().iterator().next()
                .verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert)));
        assertEquals("seal this", new String((byte[]) signed.getSignedContent().getContent(), StandardCharsets.UTF_8));

        // signType 1 on the same request yields a bare signature over the decoded data, checked
        // with the CSR's public key.
        p7.put("signType", "1");
        Signature p1 = Signature.getInstance("SM3withSM2", BC);
        p1.initVerify(new JcaPEMKeyConverter().setProvider(BC).getPublicKey(csr.getSubjectPublicKeyInfo()));
        p1.update("seal this".getBytes(StandardCharsets.UTF_8));
        assertTrue(p1.verify(Base64.getDecoder().decode((String) call("p7Sign", p7).getData())));

        // Only the PIN changes, and that alone turns the request into an SDK_P7SIGN failure.
        p7.put("pin", "000000");
        assertEquals(String.valueOf(SealEnum.SDK_P7SIGN.getCode()), call("p7Sign", p7).getCode());
    }

    /**
     * Records each request body under its path, then answers 200 with the supplier's text; the
     * supplier runs per request, so a reply can depend on bodies received earlier.
     */
    private static void reply(HttpServer server, String path, Supplier<String> body, Map<String, String> received) {
        server.createContext(path, exchange -> {
            received.put(exchange.getRequestURI().getPath(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = body.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
    }

    /** an SM2Cipher (GM/T 0009: x, y, hash, ciphertext) of data to pub */
    private static DERSequence sm2Cipher(ECPublicKeyParameters pub, byte[] data) {
        // C1C3C2 output is the 0x04 point prefix, a 32-byte x, a 32-byte y, a 32-byte SM3 hash,
        // then ciphertext as long as the input; for 16 bytes of input c is 113 bytes.
        SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
        e.init(true, new ParametersWithRandom(pub, new SecureRandom()));
        byte[] c;
        try {
            c = e.processBlock(data, 0, data.length);
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
        // x and y are read as unsigned, so a leading high bit cannot make them negative.
        return new DERSequence(new ASN1Encodable[] {new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))),
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))),
                new DEROctetString(Arrays.copyOfRange(c, 65, 97)), new DEROctetString(Arrays.copyOfRange(c, 97, c.length))});
    }

    /** sealMake with the CA's enveloped encryption key pair, a seal task signed with the seal key,
     * and creatDecrypt with the imported encryption key, against a seal server on loopback */
    @Test
    public void sealMakeSealTaskAndDecrypt() throws Exception {
        MobiResponse p10 = call("genSealP10", data("userId", "u1", "pin", "123456", "systemId", "http://seal",
                "dn", "CN=seal", "applyNum", "A1"));
        // The seal's signing public key comes from the CSR and also supplies the SM2 domain
        // parameters for the new encryption key pair.
        ECPublicKeyParameters signPub = (ECPublicKeyParameters) PublicKeyFactory.createKey(new PKCS10CertificationRequest(
                Base64.getDecoder().decode((String) p10.getData())).getSubjectPublicKeyInfo());
        ECDomainParameters sm2 = signPub.getParameters();
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(sm2, new SecureRandom()));
        AsymmetricCipherKeyPair enc = g.generateKeyPair();
        ECPublicKeyParameters encPub = (ECPublicKeyParameters) enc.getPublic();
        byte[] sm4 = new byte[16];
        // ECB without padding wraps the 32-byte private scalar, which is exactly two 16-byte SM4
        // blocks.
        Cipher ecb = Cipher.getInstance("SM4/ECB/NoPadding", BC);
        ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sm4, "SM4"));
        // The enveloped key pair holds the algorithm id, the SM4 key encrypted to the seal's
        // signing key, the encryption public key as an uncompressed point, and the wrapped private
        // scalar padded to 32 bytes.
        String encKey = Base64.getEncoder().encodeToString(new DERSequence(new ASN1Encodable[] {
                new AlgorithmIdentifier(GMObjectIdentifiers.sms4_ecb), sm2Cipher(signPub, sm4),
                new DERBitString(encPub.getQ().getEncoded(false)),
                new DERBitString(ecb.doFinal(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) enc.getPrivate()).getD())))})
                .getEncoded());

        // Maps each request path to the last body received there.
        Map<String, String> received = new HashMap<>();
        // Port 0 picks a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // sealMake answers seal code S1 for apply number A1 together with the enveloped key pair.
        reply(server, "/pro-api/se/seal/sealMake", () ->
                "{\"errorCode\":\"0\",\"data\":[{\"applyNum\":\"A1\",\"sealCode\":\"S1\",\"encKey\":\"" + encKey + "\"}]}", received);
        reply(server, "/pro-api/se/keypack/sealAuthPack", () -> "{\"errorCode\":\"0\",\"data\":[]}", received);
        reply(server, "/pro-api/mg/sign/saveSignValue", () -> "{\"errorCode\":\"0\",\"success\":true,\"data\":[]}", received);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        // Thirty-two random bytes to be signed; the SM2 check below uses them as the digest e.
        byte[] e = new byte[32];
        new SecureRandom().nextBytes(e);
        MobiResponse made, task;
        try {
            made = call("sealMake", data("userId", "u1", "systemId", url, "pin", "123456", "applyNum", "A1",
                    "signCert", "c", "encCert", "c", "encKeyPair", "k"));
            JsonObject2 signatory = data("sealId", "S1", "staySignData", Base64.getEncoder().encodeToString(e));
            JsonObject2 taskData = data("userId", "u1", "pin", "123456", "signRequestNum", "R1", "systemId", url);
            taskData.put("signatories", new JsonArray(Collections.singletonList(signatory)));
            task = call("createSealTask", taskData);
        } finally {
            server.stop(0);
        }
        // The seal code S1 comes back under sealId.
        assertEquals("S1", ((Map) ((List) made.getData()).get(0)).get("sealId"));
        // Making the seal must also have posted a keyPack to sealAuthPack.
        assertTrue(received.get("/pro-api/se/keypack/sealAuthPack").contains("\"keyPack\""));
        // signData is a DER sequence of r and s.
        ASN1Sequence rs = ASN1Sequence.getInstance(Base64.getDecoder().decode(
                (String) ((Map) ((List) task.getData()).get(0)).get("signData")));
        // SM2 verification by hand: t = (r + s) mod n and x1 is the x of s·G + t·P.
        BigInteger r = ASN1Integer.getInstance(rs.getObjectAt(0)).getValue(), n = sm2.getN();
        BigInteger t = r.add(ASN1Integer.getInstance(rs.getObjectAt(1)).getValue()).mod(n);
        BigInteger x1 = sm2.getG().multiply(ASN1Integer.getInstance(rs.getObjectAt(1)).getValue())
                .add(signPub.getQ().multiply(t)).normalize().getAffineXCoord().toBigInteger();
        // The signature holds when r = (e + x1) mod n with e the raw 32 bytes, so the bytes were
        // signed as a digest without hashing again.
        assertEquals(r, new BigInteger(1, e).add(x1).mod(n));

        byte[] key = new byte[16], iv = new byte[16];
        // A random SM4 key encrypts the text in CBC mode; that key is then SM2-encrypted to the
        // imported encryption public key.
        new SecureRandom().nextBytes(key);
        Cipher cbc = Cipher.getInstance("SM4/CBC/PKCS5Padding", BC);
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SM4"), new IvParameterSpec(iv));
        // A CMS EnvelopedData with one key-transport recipient named by issuer CN=ca and serial 1;
        // the IV travels as the SM4-CBC algorithm parameter.
        ContentInfo envelope = new ContentInfo(CMSObjectIdentifiers.envelopedData, new EnvelopedData(null,
                new DERSet(new RecipientInfo(new KeyTransRecipientInfo(new RecipientIdentifier(new IssuerAndSerialNumber(
                        new X500Name("CN=ca"), BigInteger.ONE)), new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt),
                        new DEROctetString(sm2Cipher(encPub, key).getEncoded())))),
                new EncryptedContentInfo(CMSObjectIdentifiers.data, new AlgorithmIdentifier(GMObjectIdentifiers.sms4_cbc,
                        new DEROctetString(iv)), new DEROctetString(cbc.doFinal("for the seal".getBytes(StandardCharsets.UTF_8)))),
                (ASN1Set) null));
        JsonObject2 decrypt = data("userId", "u1", "sealCode", "S1", "pin", "123456", "systemId", url, "encCert", "c",
                "ciphertext", Base64.getEncoder().encodeToString(envelope.getEncoded()));
        // The plaintext comes back base64-encoded under data.
        String plain = (String) ((Map) call("creatDecrypt", decrypt).getData()).get("data");
        assertEquals("for the seal", new String(Base64.getDecoder().decode(plain), StandardCharsets.UTF_8));
        // S2 is not a seal this application holds, so decryption answers SDK_NONEDEVICESIGN.
        decrypt.put("sealCode", "S2");
        assertEquals(String.valueOf(SealEnum.SDK_NONEDEVICESIGN.getCode()), call("creatDecrypt", decrypt).getCode());
    }

    /** newSelfAuthpack grants u1's seal key to u2 in a key bag; synStatus imports it into u2's
     * application, whose signatures then verify with u1's seal key */
    @Test
    public void sealAuthorization() throws Exception {
        // Creates u1's seal key for A1; its public key later verifies u2's signature.
        MobiResponse p10 = call("genSealP10", data("userId", "u1", "pin", "123456", "systemId", "http://seal",
                "dn", "CN=seal", "applyNum", "A1"));
        Map<String, String> received = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The root context catches every path without a more specific context, answering an empty
        // success while recording the body, so the authorize body is kept under its own path.
        reply(server, "/", () -> "{\"errorCode\":\"0\",\"success\":true,\"data\":[]}", received);
        // Replays the body newSelfAuthpack posted to authorize as u2's key bag; this works because
        // the supplier reads received only when the query arrives, after the grant.
        reply(server, "/pro-api/se/sealAuth/queryKeypackBySealCodeAndLicenseeId", () -> "{\"errorCode\":\"0\",\"success\":true,"
                + "\"data\":[" + received.get("/pro-api/se/sealAuth/authorize") + "]}", received);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        MobiResponse granted, synced;
        try {
            granted = call("newSelfAuthpack", data("userId", "u1", "systemId", url, "pin", "123456", "sealCode", "A1",
                    "licenseeId", "u2", "companyId", "c1", "authType", "2"));
            // u2 gets its own application and PIN before the sync imports the key bag into it.
            call("setPinAndCreateApplication", data("userId", "u2", "pin", "abcdef", "systemId", url));
            JsonObject2 child = data("systemId", url, "companyId", "c1");
            child.put("synDataList", new JsonArray(Collections.singletonList(
                    data("synType", "2", "code", "A1", "userType", "2", "status", "0"))));
            JsonObject2 sync = data("userId", "u2", "pin", "abcdef");
            sync.put("childList", new JsonArray(Collections.singletonList(child)));
            synced = call("synStatus", sync);
        } finally {
            server.stop(0);
        }
        assertEquals(OK, granted.getCode());
        // The response message is used as the assertion text, so a failure shows its reason.
        assertEquals(synced.getMessage(), OK, synced.getCode());
        // signData must be the base64 form of the bytes fed to the verifier below.
        JsonObject2 p1 = data("userId", "u2", "pin", "abcdef", "signData", "c2VhbA==", "sealId", "A1", "systemId", url,
                "signType", "1");
        Signature verify = Signature.getInstance("SM3withSM2", BC);
        verify.initVerify(new JcaPEMKeyConverter().setProvider(BC).getPublicKey(new PKCS10CertificationRequest(
                Base64.getDecoder().decode((String) p10.getData())).getSubjectPublicKeyInfo()));
        verify.update("seal".getBytes(StandardCharsets.UTF_8));
        // u2's signature verifies with u1's seal public key from the CSR, so the imported key is
        // u1's.
        assertTrue(verify.verify(Base64.getDecoder().decode((String) call("p7Sign", p1).getData())));
        // A9 was never granted, so signing with it fails with SDK_P7SIGN.
        p1.put("sealId", "A9");
        assertEquals(String.valueOf(SealEnum.SDK_P7SIGN.getCode()), call("p7Sign", p1).getCode());
    }

    @Test
    public void authTakeoverApplyAnswersTheServersSeals() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only the seal apply path has a context, so any other request gets the server's default
        // 404.
        server.createContext("/pro-api/se/seal/sealNozzApply", exchange -> {
            byte[] reply = "{\"errorCode\":\"0\",\"data\":[{\"sealSystemIp\":\"seal-host\",\"applyNum\":\"A1\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            JsonObject2 data = new JsonObject2();
            data.put("userId", "u1");
            data.put("pin", "123456");
            data.put("companyId", "c1");
            data.put("systemId", "http://127.0.0.1:" + server.getAddress().getPort());
            JsonObject2 param = new JsonObject2();
            param.put("action", "authTakeoverApply");
            param.put("data", data);
            // Run directly rather than through call, so answer is not cleared beforehand and all
            // three slots are read afterwards.
            hoofoo().run(SOURCE, param, page);
        } finally {
            server.stop(0);
        }
        assertEquals(true, answer[0]);
        MobiResponse response = (MobiResponse) answer[2];
        assertEquals(String.valueOf(SealEnum.SDK_DEF_SUCCESS.getCode()), response.getCode());
        // The server's seals come back in a list under sealList, with applyNum kept.
        assertEquals("A1", ((Map) ((List) ((Map) response.getData()).get("sealList")).get(0)).get("applyNum"));
    }

    /**
     * Wraps one URL as a single-element systemIds array.
     */
    private static JsonObject2 systemIds(String url) {
        JsonObject2 o = new JsonObject2();
        o.put("systemIds", new JsonArray(Collections.singletonList(url)));
        return o;
    }

    /** sealMake of an application the user does not hold is refused; the seal made is then found by
     *  this device, which the user's device list shows beside the one of the data file */
    @Test
    public void sealMadeOnThisDeviceIsFoundByIt() throws Exception {
        SealServer platform = new SealServer();
        String url = platform.start();
        try {
            call("genSealP10", data("userId", "u1", "pin", "123456", "systemId", url, "dn", "CN=seal", "applyNum", "A1"));
            JsonObject2 make = data("userId", "u2", "systemId", url, "pin", "123456", "applyNum", "A1",
                    "signCert", "c", "encCert", "c", "encKeyPair", "k");
            // u2 does not hold apply number A1, so sealMake is refused with SDK_SEALMAKE and the
            // expected refusal text in its data.
            MobiResponse refused = call("sealMake", make);
            assertEquals(String.valueOf(SealEnum.SDK_SEALMAKE.getCode()), refused.getCode());
            assertTrue(String.valueOf(refused.getData()), String.valueOf(refused.getData()).contains("印章申请不属于该用户"));
            make.put("userId", "u1");
            // The same request for u1 succeeds, and the platform's seal code comes back as sealId.
            assertEquals("S1001", ((Map) ((List) call("sealMake", make).getData()).get(0)).get("sealId"));

            // Exactly one seal is found for this device: the one just made.
            List found = (List) call("getCurrentSealcodeAndPubkey", systemIds(url)).getData();
            assertEquals(1, found.size());
            assertEquals("S1001", ((Map) found.get(0)).get("sealCode"));
            String device = (String) call("getDeviceFingerPrint", data()).getData();
            JsonObject2 list = systemIds(url);
            list.put("userId", "u1");
            List devices = (List) call("queryDeviceList", list).getData();
            // The list has two devices, and this device's fingerprint is the second entry.
            assertEquals(2, devices.size());
            assertEquals(device, ((Map) devices.get(1)).get("deviceId"));
        } finally {
            platform.stop();
        }
    }

    /** noneDeviceSign: the platform's task over its document, signed with the seal key, is checked
     *  against the seal's certificate and its signed result pushed */
    @Test
    public void noneDeviceSignIsCheckedAgainstTheSealCertificate() throws Exception {
        SealServer platform = new SealServer();
        String url = platform.start();
        try {
            // A CSR for apply number A2, taken straight from genSealP10's base64 data.
            PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getDecoder().decode((String) call("genSealP10",
                    data("userId", "u1", "pin", "123456", "systemId", url, "dn", "CN=seal two", "applyNum", "A2")).getData()));
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
            g.initialize(new ECGenParameterSpec("sm2p256v1"));
            KeyPair ca = g.generateKeyPair();
            // Serial 10 with one day of validity; the same certificate is given as both signing
            // and encryption certificate.
            String cert = Base64.getEncoder().encodeToString(new X509v3CertificateBuilder(new X500Name("CN=ca"), BigInteger.TEN,
                    new Date(), new Date(System.currentTimeMillis() + 86400000L), csr.getSubject(), csr.getSubjectPublicKeyInfo())
                    .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(ca.getPrivate())).getEncoded());
            call("sealMake", data("userId", "u1", "systemId", url, "pin", "123456", "applyNum", "A2",
                    "signCert", cert, "encCert", cert, "encKeyPair", "k"));

            // Signs the platform's task R1 with seal S1002, signType 1; the result is checked
            // against the certificate before being pushed.
            MobiResponse signed = call("noneDeviceSign", data("sealCode", "S1002", "systemId", url, "signType", "1",
                    "signRequestNum", "R1", "userId", "u1", "pin", "123456", "fileName", "contract.pdf", "thirdSystemId", "oa",
                    "businessType", "contract", "thirdSystemAddress", "http://oa", "companyId", "c1", "companyName", "示例公司",
                    "operationType", "1", "sealType", "02", "sealData", "seal.png", "localSystemId", url));
            assertEquals(signed.getMessage(), OK, signed.getCode());
            String result = (String) ((Map) signed.getData()).get("signResult");
            // signResult must point at the platform's stored signed file for task T1.
            assertEquals(url + "files/signed/T1", result);
            // Fetching that URL shows the platform recorded the push.
            try (InputStream in = new java.net.URL(result).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"pushed\":true"));
            }
        } finally {
            platform.stop();
        }
    }
}
