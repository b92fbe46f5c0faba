/*
 * Stand-in for the auth (sign-in) server the identity steps call (tyrz ... /pscp/sso/..., /openapi/...,
 * tif/app/sso/token2session, and the gateway's tif/app/login and _tif_sso_loginuser_get/). Listens on loopback only. It keeps a small account table, issues cert
 * codes, store codes, login codes and tokens, and answers each endpoint with the fields the next step
 * reads, computed from the request; unknown codes or tokens are refused with a non-zero errcode.
 * Its accounts, and the cert tokens already issued for pages, come from the data file
 * server/auth/auth-server.json on the class path. tif/app/login opens a session and hands its id
 * out as the cookie tif_sso_session; _tif_sso_loginuser_get/ answers the session of the request's
 * cookie. start() publishes the server's url as the system property auth.server, the setting
 * through which the app sends its auth hosts here.
 * The identity SDK's endpoints (.../sdkauth, niasdkauth, idauthbadge, getAllLicense, checkbustoken)
 * answer in the SDK's form (retCode, retMessage, resStr): the cert token must be one this server
 * issued with its signature; resStr has '0' per passed check (1st: name and ID number match the
 * token's identity, 2nd: a portrait came with a portrait mode). Enveloped (GA) requests go to GaService.
 */
package server.auth;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public class AuthServer {

    /** One registered account, found by the ID number the face auth proved. */
    public static final class Account {
        public final String idNum;
        public String name;
        public boolean idDateFilled;
        public boolean phoneFilled;
        public final String uid;

        Account(String idNum, String name, boolean idDateFilled, boolean phoneFilled, String uid) {
            this.idNum = idNum;
            this.name = name;
            this.idDateFilled = idDateFilled;
            this.phoneFilled = phoneFilled;
            this.uid = uid;
        }
    }

    /** Who a cert code / store code / login code / token stands for. */
    private static final class Identity {
        final String idNum;
        final String fullName;

        Identity(String idNum, String fullName) {
            this.idNum = idNum;
            this.fullName = fullName;
        }
    }

    private final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Identity> issued = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String[]> sessions = Collections.synchronizedMap(new HashMap<>());
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final AtomicInteger serial = new AtomicInteger();
    private HttpServer server;
    /** The GA endpoints of the identity SDK (the enveloped requests). */
    public final GaService ga = new GaService();

    public static final String DATA_FILE = "server/auth/auth-server.json";
    private static final String SESSION_COOKIE = "tif_sso_session";

    /** With the accounts and issued cert tokens of the data file. */
    public AuthServer() {
        InputStream in = AuthServer.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IllegalStateException("data file " + DATA_FILE + " is not on the class path");
        }
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            addAccount(str(a, "idNum"), str(a, "name"), a.get("idDateFilled").getAsBoolean(), a.get("phoneFilled").getAsBoolean());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("certTokens").entrySet()) {
            Account account = accounts.get(e.getValue().getAsString());
            issued.put(e.getKey(), new Identity(account.idNum, account.name));
        }
    }

    public Account addAccount(String idNum, String name, boolean idDateFilled, boolean phoneFilled) {
        Account account = new Account(idNum, name, idDateFilled, phoneFilled, "u" + Math.abs(idNum.hashCode()));
        accounts.put(idNum, account);
        return account;
    }

    /** A state as token2session hands it out for this account; its SSO session is not open yet. */
    public String issueState(String idNum) {
        Account account = accounts.get(idNum);
        return issue("st", new Identity(idNum, account == null ? null : account.name));
    }

    /** A cert code and its signature for this identity, as getcertcode hands them out. */
    public String[] issueCertCode(String idNum, String fullName) {
        String certCode = issue("cc", new Identity(idNum, fullName));
        return new String[]{certCode, Integer.toHexString(certCode.hashCode())};
    }

    /** Ends every open SSO session, as the gateway does when sessions time out. */
    public void expireSessions() {
        // Sessions in this stub never time out on their own. Only this call ends them, all at
        // once, whereas the gateway ends each session when it times out.
        sessions.clear();
    }

    /** Paths called so far, in order. */
    public List<String> calls() {
        return calls;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("auth.server", url);
        return url;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private String issue(String prefix, Identity identity) {
        String code = prefix + serial.incrementAndGet() + "." + Integer.toHexString((identity.idNum + identity.fullName).hashCode());
        issued.put(code, identity);
        return code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        calls.add(path);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buf);
        String text = buf.toString("UTF-8");
        // The SDK seals bodies to its auth API (AES with the SDK's key, base64), or sends them
        // encoded already (keyPreEncode); the reply to either is sealed, as the SDK opens it.
        boolean sealed = !text.isEmpty() && !text.startsWith("{");
        boolean sealReply = sealed || exchange.getRequestHeaders().getFirst("keyPreEncode") != null;
        JsonObject reply;
        try {
            if (sealed) {
                text = new String(GaService.aes(Cipher.DECRYPT_MODE, GaService.SDK_KEY, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
            }
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            reply = answer(path, body, query(exchange.getRequestURI().getRawQuery()), exchange);
        } catch (Exception e) {
            reply = fail(500, "server error: " + e);
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        if (sealReply) {
            try {
                bytes = Base64.getEncoder().encode(GaService.aes(Cipher.ENCRYPT_MODE, GaService.SDK_KEY, bytes));
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, JsonObject body, Map<String, String> query, HttpExchange exchange) {
        if (body.has("aesKey")) {
            return ga.answer(path, body);
        }
        if (path.endsWith("/tifwjauth/getcertcode")) {
            if (str(body, "clientId") == null) return fail(10001, "clientId不可为空");
            String idNum = first(str(body, "idNum"), str(body, "idNumber"));
            String name = first(str(body, "fullName"), str(body, "name"));
            if (idNum == null) return fail(10001, "证件号不可为空");
            String certCode = issue("cc", new Identity(idNum, name));
            JsonObject ok = ok();
            ok.addProperty("certCode", certCode);
            ok.addProperty("checkSign", Integer.toHexString(certCode.hashCode()));
            return ok;
        }
        if (path.endsWith("/tifwjauth/checksdkhist")) {
            Identity identity = issued.get(str(body, "certToken"));
            if (identity == null) return fail(10002, "认证记录不存在");
            JsonObject ok = ok();
            ok.addProperty("storeCode", issue("sc", identity));
            return ok;
        }
        if (path.endsWith("/thirdparty/getthirdpartyloginuserinfo")) {
            Identity identity = issued.get(str(body, "storeCode"));
            if (identity == null) return fail(10003, "storeCode无效");
            Account account = accounts.get(identity.idNum);
            JsonObject ok = ok();
            if (account != null) {
                ok.addProperty("storeCode", issue("sc", identity));
                JsonObject names = new JsonObject();
                names.addProperty("nameSame", account.name.equals(identity.fullName) ? "SAME" : "NO-SAME");
                names.addProperty("retName", identity.fullName);
                names.addProperty("userName", account.name);
                ok.add("userNameObj", names);
            }
            return ok;
        }
        if (path.endsWith("/thirdparty/usernameupdate")) {
            Identity identity = issued.get(str(body, "storeCode"));
            Account account = identity == null ? null : accounts.get(identity.idNum);
            if (account == null) return fail(10003, "storeCode无效");
            account.name = identity.fullName;
            return ok();
        }
        if (path.endsWith("/auth/getauthaccountstatus")) {
            Identity identity = issued.get(str(body, "storeCode"));
            Account account = identity == null ? null : accounts.get(identity.idNum);
            if (account == null) return fail(10003, "storeCode无效");
            JsonObject data = new JsonObject();
            data.add("userIdCardDateObj", flag(!account.idDateFilled));
            data.add("userPhoneObj", flag(!account.phoneFilled));
            JsonObject ok = ok();
            ok.add("data", data);
            return ok;
        }
        if (path.endsWith("/oauth2/mobilelogin")) {
            Identity identity = issued.get(str(body, "storeCode"));
            if (identity == null || accounts.get(identity.idNum) == null) return fail(10003, "storeCode无效");
            JsonObject oauth = new JsonObject();
            oauth.addProperty("code", issue("oc", identity));
            JsonObject data = new JsonObject();
            data.add("oauth2", oauth);
            data.addProperty("sid", issue("sid", identity));
            data.addProperty("sidStateToken", issue("sst", identity));
            JsonObject ok = ok();
            ok.add("data", data);
            return ok;
        }
        if (path.endsWith("/oauth2/access_token")) {
            Identity identity = issued.get(query.get("code"));
            String basic = "Basic " + Base64.getEncoder().encodeToString((query.get("client_id") + ":").getBytes(StandardCharsets.UTF_8));
            if (identity == null || !basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                return fail(40001, "invalid_grant");
            }
            JsonObject ok = ok();
            ok.addProperty("access_token", issue("at", identity));
            return ok;
        }
        if (path.endsWith("/account/getYrzAccessToken")) {
            Identity identity = issued.get(exchange.getRequestHeaders().getFirst("x-tif-jwt"));
            if (identity == null) return fail(40002, "x-tif-jwt无效");
            JsonObject data = new JsonObject();
            data.addProperty("yrz_access_token", issue("yrz", identity));
            JsonObject ok = ok();
            ok.add("data", data);
            return ok;
        }
        if (path.endsWith("/sso/token2session")) {
            Identity identity = issued.get(str(body, "token"));
            Account account = identity == null ? null : accounts.get(identity.idNum);
            if (account == null) return fail(40101, "token无效");
            JsonObject ok = ok();
            ok.addProperty("uid", account.uid);
            ok.addProperty("state", issue("st", identity));
            return ok;
        }
        if (path.endsWith("/tif/app/login")) {
            String state = str(body, "state");
            Identity identity = state == null || !state.startsWith("st") ? null : issued.get(state);
            Account account = identity == null ? null : accounts.get(identity.idNum);
            if (account == null || exchange.getRequestHeaders().getFirst("x-tif-signature") == null) {
                return fail(4021, "state无效");
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, new String[]{account.uid, account.name});
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
            JsonObject ok = ok();
            ok.addProperty("uid", account.uid);
            return ok;
        }
        if (path.endsWith("/_tif_sso_loginuser_get/")) {
            String[] user = null;
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
                if (cookie.trim().startsWith(SESSION_COOKIE + "=")) {
                    user = sessions.get(cookie.trim().substring(SESSION_COOKIE.length() + 1));
                }
            }
            if (user == null) return fail(4023, "会话已失效");
            JsonObject data = new JsonObject();
            data.addProperty("uid", user[0]);
            data.addProperty("name", user[1]);
            JsonObject ok = ok();
            ok.add("data", data);
            return ok;
        }
        if (path.endsWith("/identity/getidentityinfobyticket")) {
            String ticket = str(body, "ticket");
            String idNum = str(body, "idNum");
            if (ticket == null || idNum == null) return fail(10001, "ticket不可为空");
            JsonObject sign = new JsonObject();
            sign.addProperty("sign", issue("sign", new Identity(idNum, str(body, "fullName"))));
            JsonObject ok = ok();
            ok.add("data", sign);
            return ok;
        }
        if (path.endsWith("/identity/verifyidentityinfo")) {
            Identity face = issued.get(str(body, "certToken"));
            String idNum = str(body, "idNum");
            if (face == null) return fail(10002, "认证记录不存在");
            if (idNum != null && !idNum.equals(face.idNum)) return fail(10004, "刷脸认证人与核验人不一致");
            JsonObject token = new JsonObject();
            token.addProperty("token", issue("vt", face));
            JsonObject ok = ok();
            ok.add("data", token);
            return ok;
        }
        if (path.endsWith("/identity/getthirdpartyaccount")) {
            Identity identity = issued.get(str(body, "token"));
            if (identity == null) return fail(10003, "token无效");
            Account account = accounts.get(identity.idNum);
            JsonObject data = new JsonObject();
            data.addProperty("hasAccount", account != null);
            data.addProperty("fullName", identity.fullName);
            JsonObject ok = ok();
            ok.add("data", data);
            return ok;
        }
        if (path.endsWith("/sdkauth") || path.endsWith("/niasdkauth") || path.endsWith("/idauthbadge")) {
            JsonObject auth = path.endsWith("/idauthbadge") && body.has("authData") ? body.getAsJsonObject("authData") : body;
            JsonObject token = path.endsWith("/idauthbadge") && body.has("authorizInfo") ? body.getAsJsonObject("authorizInfo") : body;
            String certToken = str(token, "certToken");
            Identity identity = certToken == null ? null : issued.get(certToken);
            if (identity == null || !Integer.toHexString(certToken.hashCode()).equals(str(token, "certTokenSignature"))) {
                return sdk(10006, "请确认身份信息、认证模式、token、token签名是否正确", null);
            }
            JsonObject idInfo = auth.has("idInfo") && auth.get("idInfo").isJsonObject() ? auth.getAsJsonObject("idInfo") : new JsonObject();
            boolean nia = path.endsWith("/niasdkauth");
            boolean sameId = nia || (identity.idNum.equals(str(idInfo, "idNum")) && String.valueOf(identity.fullName).equals(str(idInfo, "fullName")));
            int mode = body.has("mode") ? body.get("mode").getAsInt() : 66;
            boolean portraitMode = path.endsWith("/idauthbadge") || mode == 18 || mode == 66 || mode == 146 || mode == 162 || mode == 194;
            String resStr = (sameId ? "0" : "1") + (portraitMode ? (str(auth, "portrait") != null ? "0" : "1") : "");
            return resStr.contains("1") ? sdk(4101, "身份认证不通过", resStr) : sdk(0, "认证通过", resStr);
        }
        if (path.endsWith("/getAllLicense")) {
            if (str(body, "deviceId") == null) return sdk(10011, "活体检测授权未通过", null);
            JsonObject license = new JsonObject();
            license.addProperty("licenseStr", "lic." + Integer.toHexString(str(body, "deviceId").hashCode()));
            license.addProperty("licenseKey", "key." + serial.incrementAndGet());
            JsonObject ok = sdk(0, "ok", null);
            ok.add("license", license);
            return ok;
        }
        if (path.endsWith("/checkbustoken")) {
            Identity identity = issued.get(str(body, "businessToken"));
            if (identity == null) return sdk(10006, "业务token无效", null);
            JsonObject idInfo = new JsonObject();
            idInfo.addProperty("idNum", identity.idNum);
            idInfo.addProperty("fullName", identity.fullName);
            JsonObject ok = sdk(0, "ok", null);
            ok.add("idInfo", idInfo);
            return ok;
        }
        return fail(404, "no such endpoint: " + path);
    }

    private static JsonObject sdk(int retCode, String retMessage, String resStr) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", retCode);
        o.addProperty("retMessage", retMessage);
        if (resStr != null) o.addProperty("resStr", resStr);
        return o;
    }

    private static JsonObject flag(boolean needFilled) {
        JsonObject o = new JsonObject();
        o.addProperty("isNeedFilled", needFilled);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.addProperty("errmsg", "ok");
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
