/*
 * Stand-in for the identity (wiiauth) SDK's native security manager (backed by libXD in the
 * product). checkEnvironment: true when the running environment shows no su binary and no tracer
 * attached to the process (the checks the SDK's sample-protection step asks for).
 * a / b: the request / response body cipher (AES with the stand-in's key); sign / e: signature and
 * its check (HMAC-SHA256); encryptAesKey: wraps a session key; buildIdAuthData / buildNiaAuthData:
 * the body of an authentication, from the application and what the liveness step gave (h and
 * buildNiaRequest: the legacy / NIA forms of the same).
 */
package cn.obdavio.sdk.wiiauth.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;

import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.NiaIdAuthDataBean;

public class JManager {

    private static final JManager INSTANCE = new JManager();

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    public static JManager getInstance() {
        return INSTANCE;
    }

    public boolean checkEnvironment() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return false;
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return Integer.parseInt(line.substring("TracerPid:".length()).trim()) == 0;
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /** The stand-in's secret; the loopback auth server holds the same one. */
    public static final String STAND_IN_KEY = "wiiauth-stand-in";

    public byte[] a(byte[] plain) {
        return aes(Cipher.ENCRYPT_MODE, plain);
    }

    public byte[] b(byte[] cipherText) {
        return aes(Cipher.DECRYPT_MODE, cipherText);
    }

    public byte[] encryptAesKey(byte[] key) {
        return a(key);
    }

    public byte[] sign(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(STAND_IN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public int e(byte[] data, byte[] signature) {
        return MessageDigest.isEqual(sign(data), signature) ? 1 : 0;
    }

    public String buildIdAuthData(IDAuthDataBean bean, IDAuthApplResp appl, String portraitOrBizType, String did, String refNo, String confidence) {
        if (appl.getAuthorizInfo() != null) {
            bean.setCertToken(appl.getAuthorizInfo().getCertToken());
            bean.setCertTokenSignature(appl.getAuthorizInfo().getCertTokenSignature());
        }
        if (appl.getAuthData() != null) {
            bean.setMode(appl.getAuthData().getMode());
            bean.setAuthScene(appl.getAuthData().getAuthScene());
        }
        bean.setIdInfo(appl.getIdInfo());
        bean.setPortrait(portraitOrBizType);
        bean.setDid(did);
        bean.setRefNo(refNo);
        bean.setConfidence(confidence);
        return new Gson().toJson(bean);
    }

    public String buildNiaAuthData(NiaIdAuthDataBean bean, NiaAuthApplResp appl, String portraitOrBizType, String did, String refNo, String confidence) {
        if (appl.getAuthorizInfo() != null) {
            bean.setCertToken(appl.getAuthorizInfo().getCertToken());
            bean.setCertTokenSignature(appl.getAuthorizInfo().getCertTokenSignature());
        }
        if (appl.getAuthData() != null) {
            bean.setMode(appl.getAuthData().getAuthMode());
        }
        bean.setPortrait(portraitOrBizType);
        bean.setDid(did);
        bean.setRefNo(refNo);
        bean.setConfidence(confidence);
        return new Gson().toJson(bean);
    }

    /** The legacy body: the application, the portrait and the safe-control code. */
    public String h(IDAuthDataBean bean, IDAuthApplResp appl, String portrait, String safeCtrlCode) {
        return buildIdAuthData(bean, appl, portrait, safeCtrlCode, null, null);
    }

    /** The NIA body of the liveness path: the application, the best frame and the verify-data token. */
    public String buildNiaRequest(NiaIdAuthDataBean bean, NiaAuthApplResp appl, String bestDetect, String verifyDataToken) {
        return buildNiaAuthData(bean, appl, bestDetect, verifyDataToken, null, null);
    }

    private static byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(STAND_IN_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
