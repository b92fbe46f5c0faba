/*
 * Stand-in for the Java half of the mobile-key device libraries (MKeyTransfer,
 * BelrerixMobileCryptoModule, BelrerixJMKeyModule; C side stubs/native/BelrerixJMKeyModule.c):
 * one soft SM2 key device held in memory, done with BouncyCastle. Only what the bridge's
 * createDevice / requireCert / installCert / pSign path calls, and changePin, deleteCert, deleteKeypair,
 * deleteDevice (clearing the device), envelopDecrypt (SM2 decryption) and the PIN-manager actions (the SO PIN
 * set and handed out encrypted, the user PIN reset with it): device state and PINs, SM2 key pair
 * generation, export of public keys, signing of a hash, import of an enveloped encryption key pair
 * (GB/T 35276, SM4 session key under the signing key) and storing of certificates. Every native
 * handle (device, device info, key pair info, SM2 public key, enveloped key blob) is a number the
 * C side passes here; errors are thrown as MKeyException with the library's codes.
 */
package net.belrerix.standin;

import net.belrerix.pki.mkey.MKeyException;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MKeyStandIn {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int SIGN = 2, ENCRYPT = 1;

    /** a key pair of a container: its id, type (2 signing, 1 encryption), keys and certificate */
    static final class Entry {
        String id;
        int type;
        ECPrivateKeyParameters priv;
        ECPublicKeyParameters pub;
        byte[] cert;
    }

    /** the device: status 5 until init, then 4 (ready) */
    static final class Dev {
        int status = 5;
        String sn;
        String pin;
        String serverUrl;
        String appId;
        /** the SO (admin) PIN, set when the device hands it out encrypted for the PIN-management server */
        String soPin;
        int maxRetry, retry;
        final List<Entry> entries = new ArrayList<>();
    }

    static final class Info {
        int status;
        String sn, url;
    }

    static final class KpInfo {
        String id;
        int type;
    }

    static final class Pub {
        byte[] x, y;
    }

    static final class Blob {
        int version, encAlgo;
        byte[] sessionKey, privateKey;
        Pub pub;
    }

    private static final Map<Long, Object> handles = new HashMap<>();
    private static long next = 1;
    private static Dev device;

    private static synchronized long handle(Object o) {
        handles.put(next, o);
        return next++;
    }

    private static synchronized <T> T get(long h, Class<T> type) throws MKeyException {
        Object o = handles.get(h);
        if (!type.isInstance(o)) throw new MKeyException("invalid handle", MKeyException.RESULT_INVALID_HANDLE);
        return type.cast(o);
    }

    public static synchronized void free(long h) {
        if (handles.get(h) != device) handles.remove(h);
    }

    private static MKeyException fail(int code) {
        return new MKeyException("", code);
    }

    // ------------------------------------------------------------------ module and device

    public static void initialize() {
    }

    public static synchronized long connect() {
        if (device == null) {
            device = new Dev();
            device.sn = org.bouncycastle.util.encoders.Hex.toHexString(BigIntegers.asUnsignedByteArray(
                    8, new BigInteger(64, RANDOM))).toUpperCase();
        }
        return handle(device);
    }

    public static long deviceInfo(long h) throws MKeyException {
        Dev d = get(h, Dev.class);
        Info i = new Info();
        i.status = d.status;
        i.sn = d.sn;
        i.url = d.serverUrl;
        return handle(i);
    }

    public static int infoStatus(long h) throws MKeyException {
        return get(h, Info.class).status;
    }

    public static String infoSn(long h) throws MKeyException {
        return get(h, Info.class).sn;
    }

    /** the first initialisation: the user PIN, its retry count, the key server and the app id */
    public static void init(long h, String pin, int retries, String serverUrl, String appId) throws MKeyException {
        Dev d = get(h, Dev.class);
        if (d.status != 5) throw fail(MKeyException.RESULT_DEVICE_ALREADY_INITIALIZED);
        if (pin == null || pin.isEmpty()) throw fail(MKeyException.RESULT_BAD_PIN_FORMAT);
        d.pin = pin;
        d.maxRetry = d.retry = retries;
        d.serverUrl = serverUrl;
        d.appId = appId;
        d.status = 4;
    }

    private static Dev ready(long h) throws MKeyException {
        Dev d = get(h, Dev.class);
        if (d.status != 4) throw fail(MKeyException.RESULT_DEVICE_NOT_INITIALIZED);
        return d;
    }

    /** a wrong PIN counts down the retries; at 0 the PIN is locked */
    private static Dev login(long h, String pin) throws MKeyException {
        Dev d = ready(h);
        if (d.retry <= 0) throw fail(MKeyException.RESULT_PIN_LOCKED);
        if (!d.pin.equals(pin)) {
            d.retry--;
            throw fail(d.retry <= 0 ? MKeyException.RESULT_PIN_LOCKED : MKeyException.RESULT_PIN_ERROR);
        }
        d.retry = d.maxRetry;
        return d;
    }

    public static int verifyPin(long h, String pin) throws MKeyException {
        login(h, pin);
        return 0;
    }

    public static String appId(long h) throws MKeyException {
        return ready(h).appId;
    }

    public static int pinRetry(long h) throws MKeyException {
        return ready(h).retry;
    }

    // ------------------------------------------------------------------ key pairs

    private static Entry entry(Dev d, String id, int type) throws MKeyException {
        for (Entry e : d.entries) {
            if (e.id.equals(id) && e.type == type) return e;
        }
        throw fail(MKeyException.RESULT_KEYPAIR_NOT_EXIST);
    }

    private static Pub pubOf(ECPoint q) {
        Pub p = new Pub();
        q = q.normalize();
        p.x = BigIntegers.asUnsignedByteArray(32, q.getAffineXCoord().toBigInteger());
        p.y = BigIntegers.asUnsignedByteArray(32, q.getAffineYCoord().toBigInteger());
        return p;
    }

    public static long genSM2KeyPair(long h, String pin, String id) throws MKeyException {
        Dev d = login(h, pin);
        for (Entry e : d.entries) {
            if (e.id.equals(id)) throw fail(MKeyException.RESULT_KEYPAIR_EXIST);
        }
        ECKeyPairGenerator gen = new ECKeyPairGenerator();
        gen.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        AsymmetricCipherKeyPair kp = gen.generateKeyPair();
        Entry e = new Entry();
        e.id = id;
        e.type = SIGN;
        e.priv = (ECPrivateKeyParameters) kp.getPrivate();
        e.pub = (ECPublicKeyParameters) kp.getPublic();
        d.entries.add(e);
        return handle(pubOf(e.pub.getQ()));
    }

    public static int keyPairCount(long h) throws MKeyException {
        return ready(h).entries.size();
    }

    public static long keyPairInfo(long h, int index) throws MKeyException {
        Dev d = ready(h);
        if (index < 0 || index >= d.entries.size()) throw fail(MKeyException.RESULT_INVALID_ARG);
        KpInfo i = new KpInfo();
        i.id = d.entries.get(index).id;
        i.type = d.entries.get(index).type;
        return handle(i);
    }

    public static String kpId(long h) throws MKeyException {
        return get(h, KpInfo.class).id;
    }

    public static int kpType(long h) throws MKeyException {
        return get(h, KpInfo.class).type;
    }

    /** X then Y, 32 bytes each */
    public static byte[] exportPublicKey(long h, String id, int type) throws MKeyException {
        Pub p = pubOf(entry(ready(h), id, type).pub.getQ());
        byte[] out = Arrays.copyOf(p.x, 64);
        System.arraycopy(p.y, 0, out, 32, 32);
        return out;
    }

    /** SM2 signature (DER SEQUENCE of r and s) of e, the SM3 hash of Z and the message */
    public static byte[] sm2Sign(long h, String pin, String id, int type, byte[] e) throws MKeyException {
        Entry k = entry(login(h, pin), id, type);
        BigInteger n = DOMAIN.getN(), d = k.priv.getD(), ev = new BigInteger(1, e);
        try {
            while (true) {
                BigInteger rk = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
                BigInteger x1 = DOMAIN.getG().multiply(rk).normalize().getAffineXCoord().toBigInteger();
                BigInteger r = ev.add(x1).mod(n);
                if (r.signum() == 0 || r.add(rk).equals(n)) continue;
                BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(rk.subtract(r.multiply(d))).mod(n);
                if (s.signum() != 0) return StandardDSAEncoding.INSTANCE.encode(n, r, s);
            }
        } catch (java.io.IOException ex) {
            throw fail(MKeyException.RESULT_FAIL);
        }
    }

    /** imports the encryption key pair of the container: the SM4 key is SM2-encrypted (C1 without
     *  its 04, then C3, then C2) to the container's signing key, the private key SM4-ECB-encrypted */
    public static void importSM2KeyPair(long h, String pin, String id, long blobHandle) throws MKeyException {
        Dev d = login(h, pin);
        Entry sign = entry(d, id, SIGN);
        Blob b = get(blobHandle, Blob.class);
        if (b.sessionKey == null || b.privateKey == null || b.pub == null) throw fail(MKeyException.RESULT_INVALID_ARG);
        try {
            byte[] c = new byte[b.sessionKey.length + 1];
            c[0] = 4;
            System.arraycopy(b.sessionKey, 0, c, 1, b.sessionKey.length);
            SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            sm2.init(false, sign.priv);
            byte[] key = sm2.processBlock(c, 0, c.length);
            SM4Engine sm4 = new SM4Engine();
            sm4.init(false, new KeyParameter(key));
            byte[] plain = new byte[b.privateKey.length];
            for (int i = 0; i + 16 <= plain.length; i += 16) sm4.processBlock(b.privateKey, i, plain, i);
            BigInteger dv = new BigInteger(1, Arrays.copyOfRange(plain, Math.max(0, plain.length - 32), plain.length));
            ECPoint q = DOMAIN.getG().multiply(dv).normalize();
            Pub given = b.pub;
            if (!Arrays.equals(pubOf(q).x, given.x) || !Arrays.equals(pubOf(q).y, given.y))
                throw fail(MKeyException.RESULT_INVALID_ARG);
            d.entries.removeIf(e -> e.id.equals(id) && e.type == ENCRYPT);
            Entry enc = new Entry();
            enc.id = id;
            enc.type = ENCRYPT;
            enc.priv = new ECPrivateKeyParameters(dv, DOMAIN);
            enc.pub = new ECPublicKeyParameters(q, DOMAIN);
            d.entries.add(enc);
        } catch (MKeyException e) {
            throw e;
        } catch (Exception e) {
            throw new MKeyException(e.getMessage(), MKeyException.RESULT_INVALID_ARG);
        }
    }

    public static void importCertificate(long h, String pin, String id, int type, byte[] cert) throws MKeyException {
        entry(login(h, pin), id, type).cert = cert.clone();
    }

    public static byte[] exportCertificate(long h, String id, int type) throws MKeyException {
        Entry e = entry(ready(h), id, type);
        if (e.cert == null) throw fail(MKeyException.RESULT_CERT_NOT_EXIST);
        return e.cert.clone();
    }

    /** a new user PIN after the old one is checked */
    public static int changePin(long h, String oldPin, String newPin) throws MKeyException {
        Dev d = login(h, oldPin);
        if (newPin == null || newPin.isEmpty()) throw fail(MKeyException.RESULT_BAD_PIN_FORMAT);
        d.pin = newPin;
        return 0;
    }

    /**
     * The SO PIN set on the device and handed out SM2-encrypted to the PIN-management server's key:
     * C1 without its 04, then C3, then C2, as sm2Decrypt takes it.
     */
    public static byte[] createEncryptedSoPin(long h, String soPin, long pubHandle) throws MKeyException {
        Dev d = ready(h);
        if (soPin == null || soPin.isEmpty()) throw fail(MKeyException.RESULT_BAD_PIN_FORMAT);
        Pub pub = get(pubHandle, Pub.class);
        try {
            SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            ECPoint q = SM2.getCurve().createPoint(new BigInteger(1, pub.x), new BigInteger(1, pub.y));
            sm2.init(true, new org.bouncycastle.crypto.params.ParametersWithRandom(new ECPublicKeyParameters(q, DOMAIN), RANDOM));
            byte[] pin = soPin.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] c = sm2.processBlock(pin, 0, pin.length);
            d.soPin = soPin;
            return Arrays.copyOfRange(c, 1, c.length);
        } catch (Exception e) {
            throw new MKeyException(e.getMessage(), MKeyException.RESULT_INVALID_ARG);
        }
    }

    /** with the SO PIN: a new user PIN, and its retries back to the full count */
    public static void resetUserPin(long h, byte[] soPin, String newPin) throws MKeyException {
        Dev d = ready(h);
        if (d.soPin == null || soPin == null
                || !d.soPin.equals(new String(soPin, java.nio.charset.StandardCharsets.UTF_8))) {
            throw fail(MKeyException.RESULT_PIN_ERROR);
        }
        if (newPin == null || newPin.isEmpty()) throw fail(MKeyException.RESULT_BAD_PIN_FORMAT);
        d.pin = newPin;
        d.retry = d.maxRetry;
    }

    public static void deleteCertificate(long h, String pin, String id, int type) throws MKeyException {
        Entry e = entry(login(h, pin), id, type);
        if (e.cert == null) throw fail(MKeyException.RESULT_CERT_NOT_EXIST);
        e.cert = null;
    }

    public static void deleteKeyPair(long h, String pin, String id, int type) throws MKeyException {
        Dev d = login(h, pin);
        d.entries.remove(entry(d, id, type));
    }

    /** the device back to its state before init: no PIN, no key pairs */
    public static synchronized void clearDevice(long h) throws MKeyException {
        Dev d = get(h, Dev.class);
        d.status = 5;
        d.pin = null;
        d.entries.clear();
    }

    /** SM2 decryption with the container's key; the cipher as C1 without its 04, then C3, then C2 */
    public static byte[] sm2Decrypt(long h, String pin, String id, int type, byte[] in) throws MKeyException {
        Entry k = entry(login(h, pin), id, type);
        try {
            byte[] c = new byte[in.length + 1];
            c[0] = 4;
            System.arraycopy(in, 0, c, 1, in.length);
            SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            sm2.init(false, k.priv);
            return sm2.processBlock(c, 0, c.length);
        } catch (Exception e) {
            throw new MKeyException(e.getMessage(), MKeyException.RESULT_INVALID_ARG);
        }
    }

    // ------------------------------------------------------------------ SM2 public key and enveloped key blob objects

    public static long newPub() {
        return handle(new Pub());
    }

    public static void setPub(long h, boolean x, byte[] value) throws MKeyException {
        if (x) get(h, Pub.class).x = value;
        else get(h, Pub.class).y = value;
    }

    public static long newBlob() {
        return handle(new Blob());
    }

    /** 0 version, 1 encryption algorithm */
    public static void setBlobInt(long h, int what, int value) throws MKeyException {
        if (what == 0) get(h, Blob.class).version = value;
        else get(h, Blob.class).encAlgo = value;
    }

    /** 0 the encrypted session key, 1 the encrypted private key */
    public static void setBlobBytes(long h, int what, byte[] value) throws MKeyException {
        if (what == 0) get(h, Blob.class).sessionKey = value;
        else get(h, Blob.class).privateKey = value;
    }

    public static void setBlobPub(long h, long pub) throws MKeyException {
        get(h, Blob.class).pub = pub == 0 ? null : get(pub, Pub.class);
    }
}
