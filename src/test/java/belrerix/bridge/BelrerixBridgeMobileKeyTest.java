/*
 * Exercises the software mobile-key device end to end through the bridge, with the test acting as
 * the certificate authority. createDevice runs once per process. requireAndInstall asks the device
 * for a CSR and checks it, then issues an SM2 signing certificate over the CSR key and an SM2
 * encryption certificate over a fresh pair. It seals that pair's private key to the signing key
 * and installs all three. The tests then sign, build CMS signed data, sign a PDF, open a CMS
 * envelope, delete keys and certificates, and try a wrong PIN, all on the device state this setup
 * leaves.
 */
package belrerix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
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
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveGenParameterSpec;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;
import java.util.Date;

import app.res.ErrorCode;
import belrerix.crypto.bridge.CryptoManager;
import json.JsonObject2;

/**
 * The mobile-key device (type 67): createDevice, requireCert (a CSR signed on the device), the page's
 * CA issues the signing certificate and the encryption pair, installCert stores them, and pSign with
 * the new certificate verifies. A wrong PIN on requireCert is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BelrerixBridgeMobileKeyTest {

    /**
     * The one PIN the device is created with; every request that needs the device sends it.
     */
    private static final String PIN = "12345678";
    /**
     * A single BouncyCastle provider is passed explicitly to each JCA call, so SM2, SM3 and SM4
     * resolve without registering the provider globally.
     */
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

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

    /**
     * Guards createDevice. It is set only after a successful create, so a failed create is tried
     * again by the next test.
     */
    private static boolean created;

    /** once: the device lives as long as the process */
    private static void createDevice() throws Exception {
        if (created) return;
        JsonObject2 create = new JsonObject2();
        create.put("deviceType", 67);
        create.put("pin", PIN);
        create.put("configInfo", "{\"u\":\"mkey-server\",\"id\":\"yst\"}");
        BelrerixBridgeTest.Reply reply = call("createDevice", create);
        assertTrue(reply.msg, reply.success);
        created = true;
    }

    private static KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", BC);
        gen.initialize(new ECNamedCurveGenParameterSpec("sm2p256v1"));
        return gen.generateKeyPair();
    }

    private static String issue(KeyPair ca, SubjectPublicKeyInfo key, X500Name subject, int usage) throws Exception {
        // The serial comes from nanoTime, so certificates issued in one run differ. Validity runs
        // from 60000 ms ago to 86400000 ms (one day) ahead, so the certificate is already valid
        // when it is checked right after issue.
        X509v3CertificateBuilder b = new X509v3CertificateBuilder(new X500Name("CN=Loopback CA,C=CN"),
                BigInteger.valueOf(System.nanoTime()), new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 86400000L), subject, key);
        // Key usage is marked critical and carries only the flag the caller passes:
        // digitalSignature for the signing certificate, keyEncipherment for the encryption one.
        b.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        byte[] der = b.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(ca.getPrivate())).getEncoded();
        return Base64.encodeToString(der, Base64.NO_WRAP);
    }

    /** GM/T 0009 SM2Cipher of a C1C3C2 cipher text */
    private static DERSequence sm2Cipher(byte[] c) {
        ASN1EncodableVector cipher = new ASN1EncodableVector();
        // C1C3C2 is C1 (a 65-byte uncompressed point whose leading 0x04 byte is skipped), then the
        // 32-byte C3 hash, then C2. For a 16-byte SM4 key, c is 65 + 32 + 16 = 113 bytes, so x is
        // bytes 1..32, y is 33..64, the hash is 65..96 and C2 is the last 16. Signum 1 keeps x and
        // y positive whatever their top bit.
        cipher.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))));
        cipher.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))));
        cipher.add(new DEROctetString(Arrays.copyOfRange(c, 65, 97)));
        cipher.add(new DEROctetString(Arrays.copyOfRange(c, 97, c.length)));
        return new DERSequence(cipher);
    }

    /** GB/T 35276 SM2EnvelopedKey: the encryption private key under SM4, its key SM2-encrypted to the signing key */
    private static String envelope(KeyPair enc, SubjectPublicKeyInfo signKey) throws Exception {
        // A random 16-byte SM4 key wraps the encryption private key. That SM4 key is itself
        // SM2-encrypted to the CSR's public key, so the device can recover it with its signing
        // private key.
        byte[] sm4 = new byte[16];
        new SecureRandom().nextBytes(sm4);
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(signKey), new SecureRandom()));
        DERSequence cipher = sm2Cipher(sm2.processBlock(sm4, 0, 16));
        javax.crypto.Cipher ecb = javax.crypto.Cipher.getInstance("SM4/ECB/NoPadding", BC);
        ecb.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(sm4, "SM4"));
        // The private scalar is left-padded to exactly 32 bytes, which is two whole SM4 blocks, so
        // ECB without padding accepts it.
        byte[] d = ecb.doFinal(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKey) enc.getPrivate()).getS()));
        ECPublicKey pub = (ECPublicKey) enc.getPublic();
        // The public key goes in as the 65-byte uncompressed point: the 0x04 byte, then X and Y,
        // each padded to 32 bytes.
        byte[] point = new byte[65];
        point[0] = 4;
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, pub.getW().getAffineX()), 0, point, 1, 32);
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, pub.getW().getAffineY()), 0, point, 33, 32);
        // The four fields are positional in the DER SEQUENCE: the algorithm identifier, the
        // SM2Cipher of the SM4 key, the public point, then the encrypted private key. Reordering
        // them changes the structure installCert receives.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104")));
        v.add(cipher);
        v.add(new DERBitString(point));
        v.add(new DERBitString(d));
        return Base64.encodeToString(new DERSequence(v).getEncoded(), Base64.NO_WRAP);
    }

    /** requireCert on the device, the page's CA issues the certificates, installCert: the signing and encryption certificates */
    private static String[] requireAndInstall() throws Exception {
        createDevice();
        JsonObject2 require = new JsonObject2();
        require.put("pin", PIN);
        require.put("dn", "CN=Zhang San,O=Belrerix,C=CN");
        BelrerixBridgeTest.Reply required = call("requireCert", require);
        assertTrue(required.msg, required.success);
        // p10 is the Base64 DER of a PKCS#10 request. Checking its signature with its own public
        // key shows that the device signed it with the matching private key.
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(
                Base64.decode(((JsonObject2) required.data).getString("p10"), Base64.DEFAULT));
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC)
                .build(csr.getSubjectPublicKeyInfo())));

        // the page's CA answers the request with the signing certificate and the encryption pair
        KeyPair ca = sm2KeyPair(), enc = sm2KeyPair();
        // The signing certificate takes its subject and public key straight from the CSR, so it
        // certifies the key pair already on the device. The encryption certificate carries the
        // fresh pair generated here.
        String signCert = issue(ca, csr.getSubjectPublicKeyInfo(), csr.getSubject(), KeyUsage.digitalSignature);
        String encCert = issue(ca, SubjectPublicKeyInfo.getInstance(enc.getPublic().getEncoded()), csr.getSubject(),
                KeyUsage.keyEncipherment);
        JsonObject2 install = new JsonObject2();
        install.put("pin", PIN);
        install.put("signCode", signCert);
        install.put("encCode", encCert);
        install.put("encPair", envelope(enc, csr.getSubjectPublicKeyInfo()));
        BelrerixBridgeTest.Reply installed = call("installCert", install);
        assertTrue(installed.msg, installed.success);
        // Both certificates are returned as Base64 DER without PEM armour, the form that the later
        // pSign, queryCert and delete requests pass as certCode.
        return new String[]{signCert, encCert};
    }

    @Test
    public void requiredCertificateIsInstalledAndSigns() throws Exception {
        // Each test calls requireAndInstall again, so it signs with a newly issued certificate
        // while reusing the device created once.
        String signCert = requireAndInstall()[0];
        JsonObject2 sign = new JsonObject2();
        sign.put("content", "contract v4");
        sign.put("certCode", signCert);
        sign.put("pin", PIN);
        BelrerixBridgeTest.Reply signed = call("pSign", sign);
        assertTrue(signed.msg, signed.success);
        JsonObject2 verify = new JsonObject2();
        verify.put("certCode", signCert);
        verify.put("plainContent", "contract v4");
        verify.put("signedContent", ((JsonObject2) signed.data).getString("result"));
        BelrerixBridgeTest.Reply verified = call("pVerify", verify);
        assertTrue(verified.msg, verified.success);
        assertTrue(((JsonObject2) verified.data).getBoolean("result"));
    }

    @Test
    public void signedDataWithTheSm2CertificateVerifies() throws Exception {
        String signCert = requireAndInstall()[0];
        JsonObject2 sign = new JsonObject2();
        sign.put("content", "contract v5");
        sign.put("certCode", signCert);
        sign.put("pin", PIN);
        sign.put("isSignedData", true);
        BelrerixBridgeTest.Reply signed = call("pSign", sign);
        assertTrue(signed.msg, signed.success);
        org.bouncycastle.cms.CMSSignedData cms = new org.bouncycastle.cms.CMSSignedData(
                Base64.decode(((JsonObject2) signed.data).getString("result"), Base64.DEFAULT));
        // The algorithm identifier of the SignedData's first signer must equal the value the PDF
        // test below also expects for this SM2 certificate.
        assertEquals("1.2.156.10197.1.501", cms.getSignerInfos().getSigners().iterator().next().getEncryptionAlgOID());
        JsonObject2 verify = new JsonObject2();
        verify.put("plainContent", "contract v5");
        verify.put("signedContent", ((JsonObject2) signed.data).getString("result"));
        // Only the plain content and the SignedData are sent; unlike the raw pSign check above, no
        // certCode goes with them.
        verify.put("isSignedData", true);
        BelrerixBridgeTest.Reply verified = call("pVerify", verify);
        assertTrue(verified.msg, verified.success);
        assertTrue(((JsonObject2) verified.data).getBoolean("result"));
    }

    @Test
    public void pdfSignWithTheSm2CertificateVerifies() throws Exception {
        String signCert = requireAndInstall()[0];
        JsonObject2 body = BelrerixBridgeSignTest.pdfSignBody(BelrerixBridgeSignTest.media(), signCert, PIN);
        // needVerifyCert false skips the certificate check that pdfSign otherwise runs first. That
        // check fails for a certificate with no OCSP address, and certificates from this test CA
        // carry none.
        body.put("needVerifyCert", false);
        BelrerixBridgeTest.Reply signed = call("pdfSign", body);
        assertTrue(signed.msg, signed.success);
        // verifiedPdfSignature reads the signature back out of the saved PDF and verifies it over
        // its signed byte ranges.
        assertEquals("1.2.156.10197.1.501", BelrerixBridgeSignTest.verifiedPdfSignature(BelrerixBridgeSignTest.media(), signed));
    }

    @Test
    public void envelopeToTheSm2EncryptionCertificateOpens() throws Exception {
        X509CertificateHolder enc = new X509CertificateHolder(Base64.decode(requireAndInstall()[1], Base64.DEFAULT));
        // A fresh SM4 key and IV protect the content. The key is SM2-encrypted to the encryption
        // certificate's public key, whose private key reached the device inside encPair.
        byte[] sm4 = new byte[16], iv = new byte[16];
        new SecureRandom().nextBytes(sm4);
        new SecureRandom().nextBytes(iv);
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(enc.getSubjectPublicKeyInfo()), new SecureRandom()));
        // The recipient is named by the encryption certificate's issuer and serial. Its encrypted
        // key is the DER SM2Cipher, the same encoding that envelope() uses for encPair.
        KeyTransRecipientInfo recipient = new KeyTransRecipientInfo(
                new RecipientIdentifier(new IssuerAndSerialNumber(enc.toASN1Structure())),
                new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.301.3")),
                new DEROctetString(sm2Cipher(sm2.processBlock(sm4, 0, 16)).getEncoded()));
        // CBC with PKCS#5 padding turns the 12 bytes of text into one 16-byte block. The IV
        // travels as the parameter of the content algorithm identifier, where the decrypting side
        // finds it.
        javax.crypto.Cipher cbc = javax.crypto.Cipher.getInstance("SM4/CBC/PKCS5Padding", BC);
        cbc.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(sm4, "SM4"),
                new javax.crypto.spec.IvParameterSpec(iv));
        EncryptedContentInfo content = new EncryptedContentInfo(CMSObjectIdentifiers.data,
                new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104.2"), new DEROctetString(iv)),
                new DEROctetString(cbc.doFinal("meet at noon".getBytes("UTF-8"))));
        // The EnvelopedData has no originator info and no unprotected attributes. It is wrapped in
        // a ContentInfo before being Base64-encoded into content.
        byte[] sealed = new ContentInfo(CMSObjectIdentifiers.envelopedData, new EnvelopedData(null,
                new DERSet(new RecipientInfo(recipient)), content, (ASN1Set) null)).getEncoded();

        JsonObject2 open = new JsonObject2();
        open.put("pin", PIN);
        open.put("content", Base64.encodeToString(sealed, Base64.NO_WRAP));
        BelrerixBridgeTest.Reply opened = call("envelopDecrypt", open);
        assertTrue(opened.msg, opened.success);
        assertEquals("meet at noon", new String(Base64.decode(((JsonObject2) opened.data).getString("result"), Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void requireCertWithAWrongPinIsRefused() throws Exception {
        createDevice();
        JsonObject2 require = new JsonObject2();
        require.put("pin", "00000000");
        require.put("dn", "CN=Zhang San,C=CN");
        BelrerixBridgeTest.Reply required = call("requireCert", require);
        // A wrong PIN is answered with INNER_ERROR, and its message names the PIN error and 9
        // tries left.
        assertFalse(required.success);
        assertEquals(ErrorCode.INNER_ERROR.getErrCode(), required.code);
        assertTrue(required.msg, required.msg.contains("PIN码错误,剩余次数9"));
    }

    /**
     * Asks queryCert for the given type and reports whether cert appears in the certs array,
     * comparing the Base64 DER strings exactly.
     */
    private static boolean listed(String type, String cert) throws Exception {
        BelrerixBridgeTest.Reply reply = call("queryCert", new JsonObject2("{\"type\":\"" + type + "\"}"));
        assertTrue(reply.msg, reply.success);
        json.JsonArray certs = ((JsonObject2) reply.data).optJsonArray("certs");
        for (int i = 0; i < certs.length(); i++) {
            if (cert.equals(certs.optString(i))) return true;
        }
        return false;
    }

    @Test
    public void deletedKeyPairNoLongerSignsAndDeletedCertIsGone() throws Exception {
        String[] certs = requireAndInstall();
        // The encryption certificate must be listed before deletion, so the final assertFalse
        // shows that deleteCert removed it, not that it was never there.
        assertTrue(listed("encCert", certs[1]));
        JsonObject2 body = new JsonObject2();
        body.put("pin", PIN);
        body.put("certCode", certs[0]);
        // deleteKeypair names the key pair by its signing certificate; afterwards pSign with that
        // certificate must fail.
        BelrerixBridgeTest.Reply deleted = call("deleteKeypair", body);
        assertTrue(deleted.msg, deleted.success);
        JsonObject2 sign = new JsonObject2();
        sign.put("content", "contract v8");
        sign.put("certCode", certs[0]);
        sign.put("pin", PIN);
        assertFalse(call("pSign", sign).success);

        body.put("certCode", certs[1]);
        deleted = call("deleteCert", body);
        assertTrue(deleted.msg, deleted.success);
        assertFalse(listed("encCert", certs[1]));
    }
}
