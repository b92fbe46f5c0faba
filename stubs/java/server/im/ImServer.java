/*
 * Stand-in for the business endpoints the chat part calls at the app base url (yst-im account
 * login and info, the group to-do count, the system letters, reverse geocoding, and the SSO
 * login-user lookup). Listens on loopback only, or mounts its handlers on another loopback
 * server. The signed-in user is read from the request's Authorization header or cookie (a stable
 * uid is derived from it), so each app user gets the same IM account every time; a request with
 * neither is the demo user. The accounts' names and types and each account's letters come from the
 * data file server/im/im-server.json on the class path. Answers use the app's envelope
 * {errcode, errmsg, data}.
 */
package server.im;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImServer {

    public static final String DEMO_UID = "10001";
    public static final String DATA_FILE = "server/im/im-server.json";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Map<String, Integer> groupTodos = new ConcurrentHashMap<>();
    private HttpServer server;

    public ImServer() {
        InputStream in = ImServer.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IllegalStateException("data file " + DATA_FILE + " is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a loopback server on a free port; returns its base url (ending with "/"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mount(server);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Adds the chat endpoints to a loopback server another part runs. */
    public void mount(HttpServer target) {
        target.createContext("/_tif_sso_loginuser_get/", ex -> reply(ex, ok(loginUser(ex))));
        target.createContext("/ebus/yqt_back/scg/yst-im/account/yst/login", ex -> reply(ex, ok(accountLogin(ex))));
        target.createContext("/ebus/yqt_back/scg/yst-im/account/v2/info", ex -> reply(ex, accountInfo(ex)));
        target.createContext("/ebus/yqt_back/scg/yst-im/im-group-todo/yst/count", ex -> reply(ex, groupTodoCount(ex)));
        target.createContext("/ebus/yqt_back/scg/yst-mpush/app/letter/owner", ex -> reply(ex, letters(ex)));
        target.createContext("/yqt_back/api/r/transerv/open/ws/geocoder/v1/", ex -> reply(ex, geocoder(ex)));
    }

    /** Gives an IM account a display name (as the user directory would). */
    public void setName(String imid, String name) {
        names.put(imid, name);
    }

    public void setGroupTodoCount(String groupId, int count) {
        groupTodos.put(groupId, count);
    }

    /** The app user the request speaks for. */
    String uidOf(HttpExchange ex) {
        String credential = ex.getRequestHeaders().getFirst("Authorization");
        if (credential == null || credential.isEmpty()) {
            credential = ex.getRequestHeaders().getFirst("Cookie");
        }
        if (credential == null || credential.isEmpty()) {
            return DEMO_UID;
        }
        return String.valueOf(Math.abs(digest(credential).hashCode()) % 900000 + 100000);
    }

    static String imidOf(String uid) {
        return "im" + uid;
    }

    private JsonObject loginUser(HttpExchange ex) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", uidOf(ex));
        return data;
    }

    private JsonObject accountLogin(HttpExchange ex) {
        String uid = uidOf(ex);
        String imid = imidOf(uid);
        JsonObject data = user(imid);
        data.addProperty("token", digest("im-token:" + imid).substring(0, 32));
        data.addProperty("authType", 0);
        return data;
    }

    private JsonObject user(String imid) {
        JsonObject known = data.getAsJsonObject("accounts").getAsJsonObject(imid);
        JsonObject user = new JsonObject();
        user.addProperty("imid", imid);
        user.addProperty("uname", names.getOrDefault(imid, known == null ? imid : known.get("uname").getAsString()));
        user.addProperty("accountType", known == null ? "" : known.get("accountType").getAsString());
        return user;
    }

    private JsonObject accountInfo(HttpExchange ex) throws IOException {
        JsonObject body = bodyOf(ex);
        if (!body.has("imid") || body.get("imid").getAsString().isEmpty()) {
            return fail(400, "imid不能为空");
        }
        return ok(user(body.get("imid").getAsString()));
    }

    private JsonObject groupTodoCount(HttpExchange ex) throws IOException {
        JsonObject body = bodyOf(ex);
        if (!body.has("groupId")) {
            return fail(400, "groupId不能为空");
        }
        return ok(gson.toJsonTree(groupTodos.getOrDefault(body.get("groupId").getAsString(), 0)));
    }

    /** The page (pageNum from 1, pageSize) of the letters of the account named by deviceId. */
    private JsonObject letters(HttpExchange ex) {
        String pageNum = query(ex, "pageNum");
        String pageSize = query(ex, "pageSize");
        if (pageNum == null || !pageNum.matches("[1-9]\\d{0,5}") || pageSize == null || !pageSize.matches("[1-9]\\d{0,5}")) {
            return fail(400, "pageNum或pageSize错误");
        }
        int size = Integer.parseInt(pageSize);
        int from = (Integer.parseInt(pageNum) - 1) * size;
        String owner = query(ex, "deviceId");
        JsonArray all = owner == null ? null : data.getAsJsonObject("letters").getAsJsonArray(owner);
        JsonArray page = new JsonArray();
        for (int i = from; all != null && i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        JsonObject letters = new JsonObject();
        letters.add("list", page);
        return ok(letters);
    }

    private JsonObject geocoder(HttpExchange ex) {
        String location = query(ex, "location");
        if (location == null || !location.contains(",")) {
            return fail(400, "location格式错误");
        }
        JsonObject result = new JsonObject();
        // The address here is the location text sent in, unchanged, whereas a real reverse
        // geocoding service turns the coordinates into a description of the place.
        result.addProperty("address", location);
        JsonObject data = new JsonObject();
        data.add("result", result);
        return ok(data);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errcode", 0);
        envelope.addProperty("errmsg", "success");
        envelope.add("data", data);
        return envelope;
    }

    public static JsonObject fail(int code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errcode", code);
        envelope.addProperty("errmsg", message);
        return envelope;
    }

    public static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return null;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static JsonObject bodyOf(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    public static void reply(HttpExchange ex, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
