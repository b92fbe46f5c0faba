/*
 * Stand-in for the PIN-management server (口令管理系统) that net.belrerix.pki.pinmanage.client.PinManageClient
 * posts to, on loopback only; the page points the client at it with the bridge action setPinManagerSetUrl
 * (start() gives the address). It serves the client's four endpoints with the client's own beans
 * (net.belrerix.pki.crypto.android.pinmanagesystem.bean):
 *   /api/reguser_v2  registers the user of a device (type + SN): a one-time rand and the device's own SM2
 *                    encryption certificate, issued by this server's CA;
 *   /api/regsopin    takes the SO PIN the device encrypted to that certificate, with the rand, decrypts and keeps it;
 *   /api/auth        hands out a one-time random challenge for a device whose SO PIN is kept;
 *   /api/getsopin_v2 checks the unlock credential (an SM3withSM2 signature of this server's unlock key over
 *                    deviceType + SN + temporary public key + challenge + request time, see issueUnlockCredential)
 *                    and returns the kept SO PIN SM2-encrypted to the temporary public key (GM/T 0009 SM2Cipher).
 * The first three requests carry the client's signature (SM3withSM2 over the fields the client joins), checked
 * with the client's public key given to the constructor. Every answer is a SysResponse {code, content}
 * (200 and the response bean as JSON, else the reason), sent as a compact JWS (RS256) whose x5c holds this
 * server's signing certificate (digitalSignature, serverAuth) and its CA (caCertificate()).
 * All work is done with BouncyCastle; no answer is canned.
 */
package server.pinmanage;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.belrerix.pki.crypto.android.pinmanagesystem.bean.SysResponse;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.request.DeviceRegSoPinRequest;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.request.DeviceRegUserRequest;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.request.GetSOPinRandomRequest;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.request.GetSOPinRequest;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.DeviceRegSoPinResponse;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.DeviceRegUserResponse;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.GetSOPinRandomResponse;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.GetSOPinResponse;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveGenParameterSpec;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class PinManageServer {

    private static final Provider BC = new BouncyCastleProvider();
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());

    /** what the server keeps of one device (type + SN) */
    private static final class Registration {
        String appId, phone;
        String rand;          // one-time rand of the SO PIN registration
        KeyPair encKey;       // the device's encryption key at the server
        String soPin;
        String challenge;     // one-time random of the SO PIN request
    }

    private final PublicKey clientKey;
    private final KeyPair unlockKey;
    private final KeyPair caKey, signKey;
    private final byte[] caCert, signCert;
    private final Map<String, Registration> devices = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long serial = 1;
    private HttpServer server;

    /** clientKey: the public key of the SM2 key the client signs its requests with */
    public PinManageServer(PublicKey clientKey) throws Exception {
        this.clientKey = clientKey;
        this.unlockKey = sm2KeyPair();
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", BC);
        rsa.initialize(2048, random);
        caKey = rsa.generateKeyPair();
        signKey = rsa.generateKeyPair();
        X500Name ca = new X500Name("CN=PinManage CA");
        caCert = issue(ca, ca, caKey.getPublic(), caKey.getPrivate(), "SHA256withRSA",
                new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign), true, null);
        signCert = issue(ca, new X500Name("CN=127.0.0.1"), signKey.getPublic(), caKey.getPrivate(), "SHA256withRSA",
                new KeyUsage(KeyUsage.digitalSignature), false, new ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth));
    }

    /** the CA of the server's JWS signing certificate (DER) */
    public byte[] caCertificate() {
        return caCert.clone();
    }

    /**
     * The unlock credential for the string getPinManagerSoPin gave (deviceType + SN + temporary public key +
     * challenge + request time): Base64 of this server's SM3withSM2 signature over it.
     */
    public String issueUnlockCredential(String request) throws Exception {
        Signature s = Signature.getInstance("SM3withSM2", BC);
        s.initSign(unlockKey.getPrivate());
        s.update(request.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(s.sign());
    }

    /** the SO PIN kept for a device, null when none */
    public String soPinOf(int deviceType, String deviceSN) {
        Registration r = devices.get(deviceType + ":" + deviceSN);
        return r == null ? null : r.soPin;
    }

    /** Starts a loopback server on a free port; returns its base url (without a trailing "/"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/reguser_v2", ex -> serve(ex, DeviceRegUserRequest.class, this::regUser));
        server.createContext("/api/regsopin", ex -> serve(ex, DeviceRegSoPinRequest.class, this::regSoPin));
        server.createContext("/api/auth", ex -> serve(ex, GetSOPinRandomRequest.class, this::auth));
        server.createContext("/api/getsopin_v2", ex -> serve(ex, GetSOPinRequest.class, this::getSoPin));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ------------------------------------------------------------------ endpoints

    private Object regUser(DeviceRegUserRequest req) throws Exception {
        String phone = req.getPhone() == null ? "" : req.getPhone();
        checkClient(req.getAppId() + phone + req.getDeviceType() + req.getDeviceSN() + req.getRequestTime(), req.getSignature());
        Registration r = devices.computeIfAbsent(req.getDeviceType() + ":" + req.getDeviceSN(), k -> new Registration());
        r.appId = req.getAppId();
        r.phone = phone;
        if (r.encKey == null) r.encKey = sm2KeyPair();
        r.rand = randomBase64();
        DeviceRegUserResponse res = new DeviceRegUserResponse();
        res.setEncCert(Base64.getEncoder().encodeToString(issue(new X500Name("CN=PinManage CA"),
                new X500Name("CN=" + req.getDeviceSN()), r.encKey.getPublic(), caKey.getPrivate(), "SHA256withRSA",
                new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment), false, null)));
        res.setRand(r.rand);
        res.setDeviceSN(req.getDeviceSN());
        res.setDeviceType(req.getDeviceType());
        res.setRequestTime(req.getRequestTime());
        res.setResponseTime(now());
        return res;
    }

    private Object regSoPin(DeviceRegSoPinRequest req) throws Exception {
        checkClient("" + req.getDeviceType() + req.getDeviceSN() + req.getEncryptedSoPin() + req.getRand()
                + req.getRequestTime(), req.getSignature());
        Registration r = devices.get(req.getDeviceType() + ":" + req.getDeviceSN());
        if (r == null || r.rand == null) throw new Refused(404, "设备未注册");
        if (!r.rand.equals(req.getRand())) throw new Refused(403, "随机数无效");
        r.rand = null;
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C2C3);
        sm2.init(false, ECUtil.generatePrivateKeyParameter(r.encKey.getPrivate()));
        byte[] c = Base64.getDecoder().decode(req.getEncryptedSoPin());
        try {
            r.soPin = new String(sm2.processBlock(c, 0, c.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refused(400, "SO PIN 解密失败");
        }
        DeviceRegSoPinResponse res = new DeviceRegSoPinResponse();
        res.setDeviceSN(req.getDeviceSN());
        res.setDeviceType(req.getDeviceType());
        res.setRequestTime(req.getRequestTime());
        res.setResponseTime(now());
        return res;
    }

    private Object auth(GetSOPinRandomRequest req) throws Exception {
        checkClient("" + req.getDeviceType() + req.getDeviceSN() + req.getRequestTime(), req.getSignature());
        Registration r = devices.get(req.getDeviceType() + ":" + req.getDeviceSN());
        if (r == null || r.soPin == null) throw new Refused(404, "设备未注册SO PIN");
        r.challenge = randomBase64();
        GetSOPinRandomResponse res = new GetSOPinRandomResponse();
        res.setRand(r.challenge);
        res.setDeviceSN(req.getDeviceSN());
        res.setDeviceType(req.getDeviceType());
        res.setRequestTime(req.getRequestTime());
        res.setResponseTime(now());
        return res;
    }

    private Object getSoPin(GetSOPinRequest req) throws Exception {
        Registration r = devices.get(req.getDeviceType() + ":" + req.getDeviceSN());
        if (r == null || r.soPin == null) throw new Refused(404, "设备未注册SO PIN");
        if (r.challenge == null || !r.challenge.equals(req.getRand())) throw new Refused(403, "随机数无效");
        if (req.getIsHash() != null && req.getIsHash() != 0) throw new Refused(400, "不支持哈希口令");
        String signed = "" + req.getDeviceType() + req.getDeviceSN() + req.getPubkey() + req.getRand() + req.getRequestTime();
        if (!verify(unlockKey.getPublic(), signed, req.getSignature())) throw new Refused(403, "解锁凭证无效");
        r.challenge = null;
        byte[] xy = Base64.getDecoder().decode(req.getPubkey());
        if (xy.length != 64) throw new Refused(400, "公钥格式错误");
        ECPoint q = SM2.getCurve().createPoint(new BigInteger(1, Arrays.copyOfRange(xy, 0, 32)),
                new BigInteger(1, Arrays.copyOfRange(xy, 32, 64)));
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(true, new ParametersWithRandom(new ECPublicKeyParameters(q, DOMAIN), random));
        byte[] pin = r.soPin.getBytes(StandardCharsets.UTF_8);
        byte[] c = sm2.processBlock(pin, 0, pin.length);
        // GM/T 0009 SM2Cipher: x, y, hash (C3), cipher (C2)
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))));
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))));
        v.add(new DEROctetString(Arrays.copyOfRange(c, 65, 97)));
        v.add(new DEROctetString(Arrays.copyOfRange(c, 97, c.length)));
        GetSOPinResponse res = new GetSOPinResponse();
        res.setEncryptedSoPin(Base64.getEncoder().encodeToString(new DERSequence(v).getEncoded()));
        res.setDeviceSN(req.getDeviceSN());
        res.setDeviceType(String.valueOf(req.getDeviceType()));
        res.setRequestTime(req.getRequestTime());
        res.setResponseTime(now());
        return res;
    }

    // ------------------------------------------------------------------ helpers

    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Endpoint<R> {
        Object handle(R request) throws Exception;
    }

    private <R> void serve(HttpExchange ex, Class<R> type, Endpoint<R> endpoint) throws IOException {
        SysResponse answer = new SysResponse();
        try {
            R req = JSON.parseObject(readAll(ex.getRequestBody()), type);
            if (req == null) throw new Refused(400, "请求为空");
            Object res;
            synchronized (this) {
                res = endpoint.handle(req);
            }
            answer.setCode(200);
            answer.setContent(JSON.toJSONString(res));
        } catch (Refused e) {
            answer.setCode(e.code);
            answer.setContent(e.getMessage());
        } catch (Exception e) {
            answer.setCode(500);
            answer.setContent(String.valueOf(e.getMessage()));
        }
        byte[] bytes;
        try {
            bytes = jws(JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().add("Content-Type", "application/jose;charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void checkClient(String signed, String signature) throws Exception {
        if (!verify(clientKey, signed, signature)) throw new Refused(401, "请求签名无效");
    }

    private static boolean verify(PublicKey key, String signed, String signatureBase64) {
        try {
            Signature s = Signature.getInstance("SM3withSM2", BC);
            s.initVerify(key);
            s.update(signed.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(signatureBase64));
        } catch (Exception e) {
            return false;
        }
    }

    /** compact JWS, RS256, x5c = the signing certificate and its CA */
    private String jws(String payload) throws Exception {
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
        String header = "{\"alg\":\"RS256\",\"x5c\":[\"" + Base64.getEncoder().encodeToString(signCert) + "\",\""
                + Base64.getEncoder().encodeToString(caCert) + "\"]}";
        String input = url.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + url.encodeToString(payload.getBytes(StandardCharsets.UTF_8));
        Signature s = Signature.getInstance("SHA256withRSA", BC);
        s.initSign(signKey.getPrivate());
        s.update(input.getBytes(StandardCharsets.US_ASCII));
        return input + "." + url.encodeToString(s.sign());
    }

    private byte[] issue(X500Name issuer, X500Name subject, PublicKey key, PrivateKey issuerKey, String algo,
                         KeyUsage usage, boolean ca, ExtendedKeyUsage eku) throws Exception {
        long t = System.currentTimeMillis();
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial++),
                new Date(t - 3600_000L), new Date(t + 365L * 24 * 3600_000L), subject, key);
        b.addExtension(Extension.keyUsage, true, usage);
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        if (eku != null) b.addExtension(Extension.extendedKeyUsage, false, eku);
        return b.build(new JcaContentSignerBuilder(algo).setProvider(BC).build(issuerKey)).getEncoded();
    }

    private KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
        g.initialize(new ECNamedCurveGenParameterSpec("sm2p256v1"), random);
        return g.generateKeyPair();
    }

    private String randomBase64() {
        byte[] b = new byte[32];
        random.nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }

    private static String now() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date());
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
