/*
 * Stand-in for the Go side of gomobile's gojni library of package cymetia, the Hoofoo seal key
 * store (C side stubs/native/gojni.c, whose Cymetia.getInstance hands back this object). A soft key
 * store held in memory for each app root dir that sdkInit names: applications with their user PIN,
 * retry count and frozen flag, and containers with an SM2 signing key pair (made with the P10), the
 * imported SM2 encryption key pair and the key attributes; signing (SM2 of a digest, PKCS#1-style
 * SM3withSM2, CMS SignedData), key authorization bags and SM4/SM2 EnvelopedData decryption are done
 * with BouncyCastle. Requests and answers are the JSON HoofooCommonSdk sends and reads ({code, msg,
 * result}, result being a JSON string); codes are the SKF ones its callers test (0x0A00002E: no such
 * application, 0x0A00001B: no such key). Only the calls GomanServerSdk makes are here; the others
 * answer "not supported".
 */
package cymetia.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cymetia.HoofooInterface;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class HoofooKeyStore implements HoofooInterface {

    static final int NOT_SUPPORTED = 0x0A000003, NOT_INITIALIZED = 0x0A00000C, IN_DATA = 0x0A000011,
            KEY_NOT_FOUND = 0x0A00001B, PIN_INCORRECT = 0x0A000024, PIN_LOCKED = 0x0A000025,
            APP_EXISTS = 0x0A00002C, APP_NOT_EXISTS = 0x0A00002E, CONTAINER_EXISTS = 0x0A00002F;
    static final int MAX_RETRIES = 10;

    private static final Provider BC = new BouncyCastleProvider();
    private static final ECNamedCurveParameterSpec SM2 = ECNamedCurveTable.getParameterSpec("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final HoofooKeyStore INSTANCE = new HoofooKeyStore();

    /** a container: signing and encryption key pairs and the key attributes */
    static final class Container {
        KeyPair sign, enc;
        String user;
        long notBefore, notAfter, left = -1;
    }

    static final class App {
        String pin;
        int retries = MAX_RETRIES;
        boolean frozen;
        final Map<String, Container> containers = new LinkedHashMap<>();
    }

    static final class Store {
        String devName, devType, imei;
        final Map<String, App> apps = new LinkedHashMap<>();
    }

    /** an answer with a code other than 0 */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Call {
        Object run(JSONObject args) throws Exception;
    }

    private final Map<String, Store> stores = new HashMap<>();
    private Store store;

    public static HoofooInterface instance() {
        return INSTANCE;
    }

    private synchronized byte[] answer(byte[] req, Call call) {
        JSONObject out = new JSONObject();
        try {
            Object result = call.run(JSON.parseObject(new String(req, StandardCharsets.UTF_8)));
            out.put("code", 0);
            out.put("msg", "");
            out.put("result", JSON.toJSONString(result == null ? new JSONObject() : result));
        } catch (Fail e) {
            out.put("code", e.code);
            out.put("msg", e.getMessage());
        } catch (Exception e) {
            out.put("code", IN_DATA);
            out.put("msg", String.valueOf(e));
        }
        return out.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, Object> result(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    private Store store() throws Fail {
        if (store == null) throw new Fail(NOT_INITIALIZED, "sdk not initialized");
        return store;
    }

    private App app(JSONObject a) throws Fail {
        App app = store().apps.get(a.getString("appName"));
        if (app == null) throw new Fail(APP_NOT_EXISTS, "application not exists");
        return app;
    }

    /** the application after a PIN check under a given field name; a wrong PIN counts down */
    private App login(JSONObject a, String pinField) throws Fail {
        App app = app(a);
        if (app.frozen || app.retries == 0) throw new Fail(PIN_LOCKED, "application locked");
        if (!app.pin.equals(a.getString(pinField))) {
            app.retries--;
            throw new Fail(app.retries == 0 ? PIN_LOCKED : PIN_INCORRECT, "pin incorrect, retries " + app.retries);
        }
        app.retries = MAX_RETRIES;
        return app;
    }

    private static Container container(App app, String name) throws Fail {
        Container c = app.containers.get(name);
        if (c == null) throw new Fail(KEY_NOT_FOUND, "container not exists: " + name);
        return c;
    }

    private static byte[] b64(String s) {
        return Base64.getMimeDecoder().decode(s);
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private static KeyPair keyPair(BigInteger d) throws Exception {
        KeyFactory f = KeyFactory.getInstance("EC", BC);
        return new KeyPair(f.generatePublic(new ECPublicKeySpec(SM2.getG().multiply(d).normalize(), SM2)),
                f.generatePrivate(new ECPrivateKeySpec(d, SM2)));
    }

    private static BigInteger d(KeyPair k) {
        return ((ECPrivateKey) k.getPrivate()).getS();
    }

    private static byte[] point(KeyPair k) {
        return ((org.bouncycastle.jce.interfaces.ECPublicKey) k.getPublic()).getQ().getEncoded(false);
    }

    // ------------------------------------------------------------------ device and applications

    @Override
    public byte[] sdkInit(byte[] req) {
        return answer(req, a -> {
            store = stores.computeIfAbsent(a.getString("appRootDir"), k -> new Store());
            store.devName = a.getString("devName");
            store.devType = a.getString("devType");
            store.imei = a.getString("imei");
            return null;
        });
    }

    @Override
    public byte[] getDeviceFingerPrint(byte[] req) {
        return answer(req, a -> result("imei", store().imei));
    }

    @Override
    public byte[] getDeviceName(byte[] req) {
        return answer(req, a -> result("devName", store().devName));
    }

    @Override
    public byte[] createApplication(byte[] req) {
        return answer(req, a -> {
            if (store().apps.containsKey(a.getString("appName"))) throw new Fail(APP_EXISTS, "application exists");
            App app = new App();
            app.pin = a.getString("userPin");
            store.apps.put(a.getString("appName"), app);
            return null;
        });
    }

    @Override
    public byte[] enumApplication(byte[] req) {
        return answer(req, a -> {
            JSONObject[] apps = new JSONObject[store().apps.size()];
            int i = 0;
            for (Map.Entry<String, App> e : store.apps.entrySet()) {
                apps[i] = new JSONObject();
                apps[i].put("appName", e.getKey());
                apps[i++].put("containerNames", e.getValue().containers.keySet());
            }
            return result("apps", apps);
        });
    }

    @Override
    public byte[] enumContainer(byte[] req) {
        return answer(req, a -> result("containerNames", app(a).containers.keySet()));
    }

    @Override
    public byte[] freezeApplication(byte[] req) {
        return answer(req, a -> {
            app(a).frozen = true;
            return null;
        });
    }

    @Override
    public byte[] unfreezeApplication(byte[] req) {
        return answer(req, a -> {
            app(a).frozen = false;
            return null;
        });
    }

    @Override
    public byte[] verifyPin(byte[] req) {
        return answer(req, a -> result("retries", login(a, "userPin").retries));
    }

    @Override
    public byte[] changePin(byte[] req) {
        return answer(req, a -> {
            App app = login(a, "oldPin");
            app.pin = a.getString("newPin");
            return result("retries", app.retries);
        });
    }

    @Override
    public byte[] unblockPin(byte[] req) {
        return answer(req, a -> {
            App app = app(a);
            app.pin = a.getString("newPin");
            app.retries = MAX_RETRIES;
            return null;
        });
    }

    // ------------------------------------------------------------------ containers and keys

    /** makes the application with this PIN when it is not there yet, then the container's SM2
     * signing key pair, and answers its PKCS#10 request (SM3withSM2) for the dn */
    @Override
    public byte[] createContainerAndGenP10(byte[] req) {
        return answer(req, a -> {
            App app = store().apps.get(a.getString("appName"));
            if (app == null) {
                app = new App();
                app.pin = a.getString("userPin");
                store.apps.put(a.getString("appName"), app);
            }
            app = login(a, "userPin");
            String name = a.getString("containerName");
            if (app.containers.containsKey(name)) throw new Fail(CONTAINER_EXISTS, "container exists: " + name);
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
            g.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
            Container c = new Container();
            c.sign = g.generateKeyPair();
            c.user = a.getString("appName");
            byte[] p10 = new JcaPKCS10CertificationRequestBuilder(new X500Name(a.getString("dn")), c.sign.getPublic())
                    .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(c.sign.getPrivate()))
                    .getEncoded();
            app.containers.put(name, c);
            return result("data", b64(p10));
        });
    }

    @Override
    public byte[] renameContainer(byte[] req) {
        return answer(req, a -> {
            App app = login(a, "userPin");
            Container c = container(app, a.getString("oldContainerName"));
            String name = a.getString("newContainerName");
            if (app.containers.containsKey(name)) throw new Fail(CONTAINER_EXISTS, "container exists: " + name);
            app.containers.remove(a.getString("oldContainerName"));
            app.containers.put(name, c);
            return null;
        });
    }

    @Override
    public byte[] deleteContainer(byte[] req) {
        return answer(req, a -> {
            App app = login(a, "userPin");
            container(app, a.getString("containerName"));
            app.containers.remove(a.getString("containerName"));
            return null;
        });
    }

    @Override
    public byte[] exportPublicKey(byte[] req) {
        return answer(req, a -> {
            Container c = container(app(a), a.getString("containerName"));
            KeyPair k = Boolean.TRUE.equals(a.getBoolean("isSign")) ? c.sign : c.enc;
            if (k == null) throw new Fail(KEY_NOT_FOUND, "key pair not exists");
            return result("publicKey", b64(point(k)));
        });
    }

    @Override
    public byte[] getKeyAttribute(byte[] req) {
        return answer(req, a -> {
            Container c = container(login(a, "userPin"), a.getString("containerName"));
            JSONObject device = new JSONObject();
            device.put("deviceUniqueID", store.imei);
            device.put("deviceName", store.devName);
            device.put("deviceType", store.devType);
            JSONObject attr = new JSONObject();
            attr.put("user", c.user);
            attr.put("expiredNotBefore", c.notBefore);
            attr.put("expiredNotAfter", c.notAfter);
            attr.put("device", device);
            attr.put("status", 0);
            attr.put("Propagate", false);
            attr.put("PathLen", 0);
            attr.put("left", c.left);
            return result("attribute", attr.toJSONString());
        });
    }

    /** the key of a key authorization bag: PBKDF2 of its password */
    private static SecretKeySpec bagKey(String password, byte[] salt) throws Exception {
        byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
        return new SecretKeySpec(k, "AES");
    }

    /** a bag for targetName: the container's private keys sealed (AES-GCM) under authPassword, with
     * the validity and use count it grants */
    @Override
    public byte[] createKeyAuth(byte[] req) {
        return answer(req, a -> {
            App app = login(a, "userPin");
            Container c = container(app, a.getString("containerName"));
            byte[] keys = BigIntegers.asUnsignedByteArray(32, d(c.sign));
            if (c.enc != null) keys = Arrays.concatenate(keys, BigIntegers.asUnsignedByteArray(32, d(c.enc)));
            byte[] salt = new byte[16], iv = new byte[12];
            RANDOM.nextBytes(salt);
            RANDOM.nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, bagKey(a.getString("authPassword"), salt), new GCMParameterSpec(128, iv));
            JSONObject bag = new JSONObject();
            bag.put("authorizer", a.getString("appName"));
            bag.put("target", a.getString("targetName"));
            bag.put("notBefore", a.getLongValue("startTime"));
            bag.put("notAfter", a.getLongValue("endTime"));
            bag.put("left", a.containsKey("startTime") ? a.getLongValue("left") : -1);
            bag.put("salt", b64(salt));
            bag.put("iv", b64(iv));
            bag.put("keys", b64(aes.doFinal(keys)));
            return result("bag", b64(bag.toJSONString().getBytes(StandardCharsets.UTF_8)));
        });
    }

    @Override
    public byte[] importAuthKey(byte[] req) {
        return answer(req, a -> {
            App app = login(a, "userPin");
            JSONObject bag = JSON.parseObject(new String(b64(a.getString("bag")), StandardCharsets.UTF_8));
            if (!a.getString("appName").equals(bag.getString("target"))) throw new Fail(IN_DATA, "bag is for another application");
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, bagKey(a.getString("authPassword"), b64(bag.getString("salt"))),
                    new GCMParameterSpec(128, b64(bag.getString("iv"))));
            byte[] keys;
            try {
                keys = aes.doFinal(b64(bag.getString("keys")));
            } catch (javax.crypto.AEADBadTagException e) {
                throw new Fail(PIN_INCORRECT, "auth password incorrect");
            }
            Container c = new Container();
            c.sign = keyPair(new BigInteger(1, Arrays.copyOfRange(keys, 0, 32)));
            if (keys.length == 64) c.enc = keyPair(new BigInteger(1, Arrays.copyOfRange(keys, 32, 64)));
            c.user = bag.getString("authorizer");
            c.notBefore = bag.getLongValue("notBefore");
            c.notAfter = bag.getLongValue("notAfter");
            c.left = bag.getLongValue("left");
            app.containers.put(a.getString("containerName"), c);
            return null;
        });
    }

    /** SM2 decryption with a private key of an SM2Cipher (GM/T 0009: x, y, hash, ciphertext) */
    private static byte[] sm2Decrypt(KeyPair k, byte[] der) throws Exception {
        ASN1Sequence s = ASN1Sequence.getInstance(der);
        byte[] c1 = SM2.getCurve().createPoint(ASN1Integer.getInstance(s.getObjectAt(0)).getValue(),
                ASN1Integer.getInstance(s.getObjectAt(1)).getValue()).getEncoded(false);
        SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
        e.init(false, new ECPrivateKeyParameters(d(k), DOMAIN));
        byte[] in = Arrays.concatenate(c1, ASN1OctetString.getInstance(s.getObjectAt(2)).getOctets(),
                ASN1OctetString.getInstance(s.getObjectAt(3)).getOctets());
        return e.processBlock(in, 0, in.length);
    }

    /** the encryption key pair as the CA sends it: an SM2EnvelopedKey (GM/T 0009: SM4 algorithm,
     * SM4 key SM2-encrypted to the signing key, public key, SM4-ECB encrypted private key) */
    @Override
    public byte[] importEccKeyPair(byte[] req) {
        return answer(req, a -> {
            Container c = container(login(a, "userPin"), a.getString("containerName"));
            ASN1Sequence s = ASN1Sequence.getInstance(b64(a.getString("encKeyPair")));
            byte[] sm4 = sm2Decrypt(c.sign, s.getObjectAt(1).toASN1Primitive().getEncoded());
            Cipher ecb = Cipher.getInstance("SM4/ECB/NoPadding", BC);
            ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sm4, "SM4"));
            byte[] priv = ecb.doFinal(DERBitString.getInstance(s.getObjectAt(3)).getOctets());
            KeyPair enc = keyPair(new BigInteger(1, Arrays.copyOfRange(priv, priv.length - 32, priv.length)));
            if (!Arrays.areEqual(point(enc), DERBitString.getInstance(s.getObjectAt(2)).getOctets())) {
                throw new Fail(IN_DATA, "encrypted key pair does not match its public key");
            }
            c.enc = enc;
            return null;
        });
    }

    // ------------------------------------------------------------------ signing

    /** SM2 signature of a 32-byte digest e (the caller's SM3 of Z and message), DER encoded */
    @Override
    public byte[] signData(byte[] req) {
        return answer(req, a -> {
            Container c = container(login(a, "userPin"), a.getString("containerName"));
            BigInteger n = SM2.getN(), d = d(c.sign), e = new BigInteger(1, b64(a.getString("data")));
            while (true) {
                BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
                BigInteger r = e.add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
                if (r.signum() == 0 || r.add(k).equals(n)) continue;
                BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
                if (s.signum() != 0) return result("signature", b64(StandardDSAEncoding.INSTANCE.encode(n, r, s)));
            }
        });
    }

    @Override
    public byte[] p1Sign(byte[] req) {
        return answer(req, a -> {
            Container c = container(login(a, "userPin"), a.getString("containerName"));
            Signature sig = Signature.getInstance("SM3withSM2", BC);
            sig.initSign(c.sign.getPrivate());
            sig.update(b64(a.getString("data")));
            return result("signature", b64(sig.sign()));
        });
    }

    /** a CMS SignedData (SM3withSM2) with the given signer certificate, detached when asked */
    @Override
    public byte[] p7SignData(byte[] req) {
        return answer(req, a -> {
            Container c = container(login(a, "userPin"), a.getString("containerName"));
            X509CertificateHolder cert = new X509CertificateHolder(b64(a.getString("signerCert")));
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder()
                    .setProvider(BC).build()).build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC)
                    .build(c.sign.getPrivate()), cert));
            gen.addCertificate(cert);
            boolean attach = !Boolean.TRUE.equals(a.getBoolean("detach"));
            return result("signature", b64(gen.generate(new CMSProcessableByteArray(b64(a.getString("data"))), attach)
                    .getEncoded()));
        });
    }

    // ------------------------------------------------------------------ decryption

    /** a CMS / GM/T 0010 EnvelopedData to the container's encryption key: the first recipient's
     * SM2-encrypted SM4 key, then the SM4 (CBC with its IV, or ECB) content */
    @Override
    public byte[] p7DecWithEnvelopedData(byte[] req) {
        return answer(req, a -> {
            Container c = container(login(a, "userPin"), a.getString("containerName"));
            if (c.enc == null) throw new Fail(KEY_NOT_FOUND, "encryption key pair not exists");
            EnvelopedData env = EnvelopedData.getInstance(ContentInfo.getInstance(b64(a.getString("p7Data"))).getContent());
            KeyTransRecipientInfo ri = KeyTransRecipientInfo.getInstance(
                    RecipientInfo.getInstance(env.getRecipientInfos().getObjectAt(0)).getInfo());
            SecretKeySpec key = new SecretKeySpec(sm2Decrypt(c.enc, ri.getEncryptedKey().getOctets()), "SM4");
            EncryptedContentInfo eci = env.getEncryptedContentInfo();
            AlgorithmIdentifier alg = eci.getContentEncryptionAlgorithm();
            Cipher sm4;
            if (alg.getAlgorithm().equals(GMObjectIdentifiers.sms4_ecb)) {
                sm4 = Cipher.getInstance("SM4/ECB/PKCS5Padding", BC);
                sm4.init(Cipher.DECRYPT_MODE, key);
            } else {
                sm4 = Cipher.getInstance("SM4/CBC/PKCS5Padding", BC);
                sm4.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ASN1OctetString.getInstance(alg.getParameters()).getOctets()));
            }
            return result("data", b64(sm4.doFinal(eci.getEncryptedContent().getOctets())));
        });
    }

    // ------------------------------------------------------------------ not called by the app

    private byte[] notSupported(byte[] req) {
        return answer(req, a -> {
            throw new Fail(NOT_SUPPORTED, "not supported");
        });
    }

    @Override
    public byte[] getApplicationStatus(byte[] req) {
        return notSupported(req);
    }

    @Override
    public byte[] verifyData(byte[] req) {
        return notSupported(req);
    }

    @Override
    public byte[] verifyDataDetached(byte[] req) {
        return notSupported(req);
    }

    @Override
    public byte[] p1Verify(byte[] req) {
        return notSupported(req);
    }

    @Override
    public byte[] batchSignData(byte[] req) {
        return notSupported(req);
    }

    @Override
    public byte[] p7DecWithSignedAndEnvelopedData(byte[] req) {
        return notSupported(req);
    }

    @Override
    public byte[] p7EncWithEnvelopedData(byte[] req) {
        return notSupported(req);
    }

    @Override
    public byte[] p7EncWithSignedAndEnvelopedData(byte[] req) {
        return notSupported(req);
    }
}
