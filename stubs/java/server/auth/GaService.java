/*
 * Stand-in for the GA (public security) identity service behind the auth server: the SDK's GA
 * endpoints (checkcerttoken, getlicense and the enveloped sdkauth). Requests come as the SDK's
 * envelope (aesKey wrapped with the SDK's key, data AES-encrypted, HMAC sign); replies go back the
 * same way (data encrypted with the request's own key, signed). Cert tokens are the ones this
 * service issued, each with its mode, the identity it stands for, the fields still needed and, for
 * mode 22, its auth code. sdkauth checks what came against that: resStr has '0' per passed check.
 */
package server.auth;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GaService {

    /** The SDK's key (cn.obdavio.sdk.wiiauth.util.JManager stand-in). */
    static final byte[] SDK_KEY = "wiiauth-stand-in".getBytes(StandardCharsets.UTF_8);

    private static final class GaToken {
        final String idNum;
        final String fullName;
        final int mode;
        final String[] needInfo;
        final String authCode;

        GaToken(String idNum, String fullName, int mode, String[] needInfo, String authCode) {
            this.idNum = idNum;
            this.fullName = fullName;
            this.mode = mode;
            this.needInfo = needInfo;
            this.authCode = authCode;
        }
    }

    private final Map<String, GaToken> tokens = Collections.synchronizedMap(new HashMap<>());
    private final AtomicInteger serial = new AtomicInteger();

    /** A GA cert token for this identity and mode; needInfo names the fields the app must collect. */
    public String issueToken(String idNum, String fullName, int mode, String authCode, String... needInfo) {
        String token = "ga" + serial.incrementAndGet() + "." + Integer.toHexString((idNum + fullName + mode).hashCode());
        tokens.put(token, new GaToken(idNum, fullName, mode, needInfo, authCode));
        return token;
    }

    public JsonObject answer(String path, JsonObject envelope) {
        String key;
        JsonObject body;
        try {
            String signed = "aesKey=" + str(envelope, "aesKey") + "&clientId=" + str(envelope, "clientId") + "&data=" + str(envelope, "data")
                    + "&requestId=" + str(envelope, "requestId") + "&timestamp=" + envelope.get("timestamp").getAsLong();
            if (!Base64.getEncoder().encodeToString(hmac(signed)).equals(str(envelope, "sign"))) {
                return reply(null, 10010, "签名错误", null);
            }
            key = new String(aes(Cipher.DECRYPT_MODE, SDK_KEY, Base64.getDecoder().decode(str(envelope, "aesKey"))), StandardCharsets.UTF_8);
            body = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, key.getBytes(StandardCharsets.UTF_8),
                    Base64.getDecoder().decode(str(envelope, "data"))), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return reply(null, 10010, "请求无法解析", null);
        }
        String requestId = str(envelope, "requestId");
        JsonObject authorizInfo = body.has("authorizInfo") ? body.getAsJsonObject("authorizInfo") : new JsonObject();
        String certToken = str(authorizInfo, "certToken");
        GaToken token = certToken == null ? null : tokens.get(certToken);
        if (path.endsWith("/getlicense")) {
            if (str(body, "deviceId") == null) return reply(key, 10011, "活体检测授权未通过", requestId);
            JsonObject license = new JsonObject();
            license.addProperty("licenseStr", "lic." + Integer.toHexString(str(body, "deviceId").hashCode()));
            license.addProperty("licenseKey", "key." + serial.incrementAndGet());
            JsonObject data = new JsonObject();
            data.add("license", license);
            return reply(key, 0, "ok", requestId, data);
        }
        if (token == null) {
            return reply(key, 10006, "certToken无效", requestId);
        }
        if (path.endsWith("/checkcerttoken")) {
            JsonObject data = new JsonObject();
            data.addProperty("certToken", certToken);
            data.addProperty("mode", token.mode);
            JsonArray need = new JsonArray();
            for (String item : token.needInfo) need.add(item);
            data.add("needInfo", need);
            return reply(key, 0, "ok", requestId, data);
        }
        if (path.endsWith("/sdkauth")) {
            JsonObject auth = body.has("authData") ? body.getAsJsonObject("authData") : new JsonObject();
            JsonObject idInfo = auth.has("idInfo") && auth.get("idInfo").isJsonObject() ? auth.getAsJsonObject("idInfo") : null;
            boolean identity = idInfo == null
                    ? token.needInfo.length == 0
                    : token.idNum.equals(str(idInfo, "idNum")) && token.fullName.equals(str(idInfo, "fullName"));
            StringBuilder resStr = new StringBuilder(token.mode == 22 ? (token.authCode.equals(str(auth, "authCode")) ? "0" : "1") : (identity ? "0" : "1"));
            if (token.mode != 16 && token.mode != 64) {
                resStr.append(str(auth, "portrait") != null ? "0" : "1");
            }
            boolean passed = !resStr.toString().contains("1");
            JsonObject data = new JsonObject();
            data.addProperty("authRes", passed ? 0 : 4101);
            data.addProperty("resStr", resStr.toString());
            return reply(key, 0, passed ? "认证通过" : "身份认证不通过", requestId, data);
        }
        return reply(key, 404, "no such endpoint: " + path, requestId);
    }

    private static JsonObject reply(String key, int code, String msg, String requestId) {
        return reply(key, code, msg, requestId, null);
    }

    private static JsonObject reply(String key, int code, String msg, String requestId, JsonObject data) {
        JsonObject o = new JsonObject();
        long timestamp = System.currentTimeMillis();
        String encrypted = null;
        try {
            encrypted = data == null || key == null ? null
                    : Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8), data.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            code = 500;
        }
        o.addProperty("code", code);
        o.addProperty("data", encrypted);
        o.addProperty("msg", msg);
        o.addProperty("requestId", requestId);
        o.addProperty("timestamp", timestamp);
        String signed = "code=" + code + "&data=" + encrypted + "&msg=" + msg + "&requestId=" + requestId + "&timestamp=" + timestamp;
        o.addProperty("sign", Base64.getEncoder().encodeToString(hmac(signed)));
        return o;
    }

    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SDK_KEY, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }
}
