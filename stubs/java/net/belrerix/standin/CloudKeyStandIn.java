/*
 * Stand-in for the cloud key's client in the BelrerixJCrypto library (net.belrerix.pki.clouddevice.
 * YSTCloudDevice; C side in stubs/native/BelrerixJCrypto.c), for the bridge's mountCloudDevice,
 * loginCloudDevice and unMountCloudDevice. There is no cloud key server in a run: a session (handle)
 * takes the page's JSON configuration and mounts the certificate the page gives; login hands out a
 * fresh challenge to sign and accepts a CMS SignedData (Base64) over it made with the key of that
 * certificate (checked with BouncyCastle); logout ends every login. Answers are JSON with code 1 on
 * success; a failure throws with the message that getLastErrorCode/Msg then report.
 */
package net.belrerix.standin;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class CloudKeyStandIn {

    private static final int ERR_CONFIG = 0x0A000001, ERR_CERT = 0x0A000002, ERR_STATE = 0x0A000003,
            ERR_SIGNATURE = 0x0A000004, ERR_HANDLE = 0x0A000005;

    /** one cloud key session */
    static final class Session {
        JSONObject config;
        byte[] cert;
        boolean mounted;
        byte[] challenge;
        boolean loggedIn;
    }

    private static final Map<Long, Session> sessions = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long next = 1;
    private static int lastErrorCode;
    private static String lastErrorMsg = "";
    private static int sealType;
    private static String logPath;

    private CloudKeyStandIn() {
    }

    private static Exception fail(int code, String msg) {
        lastErrorCode = code;
        lastErrorMsg = msg;
        return new Exception(msg);
    }

    private static synchronized Session session(long h) throws Exception {
        Session s = sessions.get(h);
        if (s == null) throw fail(ERR_HANDLE, "invalid cloud key handle");
        return s;
    }

    private static byte[] answer(JSONObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static void setLog(int open, int level, byte[] path) {
        logPath = open != 0 ? new String(path, StandardCharsets.UTF_8) : null;
    }

    public static void setSealType(long type) {
        sealType = (int) type;
    }

    public static synchronized long createHandle() {
        sessions.put(next, new Session());
        return next++;
    }

    public static synchronized void free(long h) {
        sessions.remove(h);
    }

    public static void setConfig(long h, byte[] json) throws Exception {
        Session s = session(h);
        try {
            s.config = new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw fail(ERR_CONFIG, "cloud key config is not a JSON object");
        }
    }

    private static X509CertificateHolder certificate(byte[] der) throws Exception {
        try {
            return new X509CertificateHolder(der);
        } catch (Exception e) {
            throw fail(ERR_CERT, "bad certificate encode");
        }
    }

    /** mounts the certificate's cloud key (no login) */
    public static byte[] mount(long h, byte[] cert) throws Exception {
        Session s = session(h);
        if (s.config == null) throw fail(ERR_CONFIG, "cloud key config not set");
        X509CertificateHolder holder = certificate(cert);
        s.cert = cert.clone();
        s.mounted = true;
        JSONObject o = new JSONObject();
        o.put("code", 1);
        o.put("serialNumber", holder.getSerialNumber().toString(16));
        o.put("sealType", sealType);
        return answer(o);
    }

    /** a fresh challenge the certificate's key signs to log in */
    public static byte[] loginSignTbs(long h, byte[] cert) throws Exception {
        Session s = session(h);
        certificate(cert);
        s.cert = cert.clone();
        byte[] nonce = new byte[32];
        RANDOM.nextBytes(nonce);
        s.challenge = ("cloudkey-login:" + Base64.getEncoder().encodeToString(nonce)).getBytes(StandardCharsets.UTF_8);
        s.loggedIn = false;
        return s.challenge.clone();
    }

    /** checks the detached SignedData (Base64) over the challenge, signed by the session's certificate */
    public static byte[] login(long h, byte[] signature) throws Exception {
        Session s = session(h);
        if (s.challenge == null) throw fail(ERR_STATE, "no login challenge");
        boolean ok;
        try {
            CMSSignedData d = new CMSSignedData(new CMSProcessableByteArray(s.challenge),
                    Base64.getMimeDecoder().decode(new String(signature, StandardCharsets.US_ASCII)));
            X509CertificateHolder cert = new X509CertificateHolder(s.cert);
            SignerInformation signer = d.getSignerInfos().getSigners().iterator().next();
            ok = signer.getSID().match(cert) && signer.verify(
                    new JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(cert));
        } catch (Exception e) {
            ok = false;
        }
        s.challenge = null;
        if (!ok) throw fail(ERR_SIGNATURE, "login signature does not verify");
        s.loggedIn = true;
        JSONObject o = new JSONObject();
        o.put("code", 1);
        return answer(o);
    }

    public static synchronized void logout() {
        for (Session s : sessions.values()) {
            s.loggedIn = false;
            s.mounted = false;
        }
    }

    public static void clearLastError() {
        lastErrorCode = 0;
        lastErrorMsg = "";
    }

    public static int lastErrorCode() {
        return lastErrorCode;
    }

    public static byte[] lastErrorMsg() {
        return lastErrorMsg.getBytes(StandardCharsets.UTF_8);
    }
}
