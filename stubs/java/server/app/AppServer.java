/*
 * Stand-in for the app's own back end at the app base url (yqt_back/scg/...): the remote config
 * (yst-mpaas loadConfig, whole or by configType), the version check (yst-mpaas loadVersion, against
 * the request's DG-App-Version header) and the system letters (yst-mpush letter latest / consume,
 * per user: the request's Authorization header or cookie). Its data (config, config types,
 * releases, letters) is read from the data file server/app/app-server.json on the class path. It
 * also carries the IM business endpoints (server.im.ImServer) and the meeting portal
 * (server.meeting.MeetingServer), so one loopback server stands for the app base url. It also
 * takes the device heartbeat (yst-mpush device/hb) and the log reporter's uploads (api/upload,
 * the log server's path) and keeps what they sent. Listens on loopback only. Answers use the
 * app's envelope {errcode, errmsg, data}.
 */
package server.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.im.ImServer;
import server.meeting.MeetingServer;

import static server.im.ImServer.bodyOf;
import static server.im.ImServer.fail;
import static server.im.ImServer.ok;
import static server.im.ImServer.query;
import static server.im.ImServer.reply;

public class AppServer {

    public static final String DATA_FILE = "server/app/app-server.json";
    private static final String ANONYMOUS = "anonymous";

    private final JsonObject data;
    /** letterIds each user has read (consume with read=true). */
    private final Map<String, Set<String>> readLetters = new ConcurrentHashMap<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public AppServer() {
        this(load());
    }

    public AppServer(JsonObject data) {
        this.data = data;
    }

    /** Starts a loopback server on a free port; returns its base url (ending with "/"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mount(server);
        new ImServer().mount(server);
        new MeetingServer().mount(server);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Paths called so far, in order. */
    public List<String> calls() {
        return calls;
    }

    /** Bodies the heartbeat and log endpoints received, in order. */
    public List<String> reports() {
        return reports;
    }

    public void mount(HttpServer target) {
        target.createContext("/yqt_back/scg/yst-mpaas/mpaas/loadConfig", ex -> reply(ex, loadConfig(ex)));
        target.createContext("/yqt_back/scg/yst-mpaas/mpaas/loadVersion", ex -> reply(ex, loadVersion(ex)));
        target.createContext("/yqt_back/scg/yst-mpush/app/letter/latest", ex -> reply(ex, latestLetter(ex)));
        target.createContext("/yqt_back/scg/yst-mpush/app/letter/consume", ex -> reply(ex, consumeLetter(ex)));
        target.createContext("/yqt_back/scg/yst-mpush/device/hb", ex -> reply(ex, report(ex)));
        target.createContext("/api/upload", ex -> reply(ex, report(ex)));
    }

    private static JsonObject load() {
        InputStream in = AppServer.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IllegalStateException("data file " + DATA_FILE + " is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The whole config, or with a configType only the sections that type names. */
    private JsonObject loadConfig(HttpExchange ex) {
        calls.add(ex.getRequestURI().getPath());
        JsonObject config = data.getAsJsonObject("config");
        String type = query(ex, "configType");
        if (type == null || type.isEmpty()) {
            return ok(config);
        }
        JsonObject types = data.getAsJsonObject("configTypes");
        if (types == null || !types.has(type)) {
            return fail(404, "未知的配置类型: " + type);
        }
        JsonObject part = new JsonObject();
        for (JsonElement key : types.getAsJsonArray(type)) {
            if (config.has(key.getAsString())) {
                part.add(key.getAsString(), config.get(key.getAsString()));
            }
        }
        return ok(part);
    }

    /** The newest release when it is newer than the caller's version, else no data. */
    private JsonObject loadVersion(HttpExchange ex) {
        calls.add(ex.getRequestURI().getPath());
        String current = ex.getRequestHeaders().getFirst("DG-App-Version");
        JsonObject newest = null;
        for (JsonElement e : data.getAsJsonArray("releases")) {
            JsonObject release = e.getAsJsonObject();
            if (newest == null || compare(release.get("version").getAsString(), newest.get("version").getAsString()) > 0) {
                newest = release;
            }
        }
        if (newest == null || compare(newest.get("version").getAsString(), current) <= 0) {
            return ok(JsonNull.INSTANCE);
        }
        return ok(newest);
    }

    /** The first letter this user has not read yet, else no data. */
    private JsonObject latestLetter(HttpExchange ex) {
        calls.add(ex.getRequestURI().getPath());
        Set<String> read = readLetters.getOrDefault(userOf(ex), Set.of());
        for (JsonElement e : data.getAsJsonArray("letters")) {
            if (!read.contains(e.getAsJsonObject().get("letterId").getAsString())) {
                return ok(e);
            }
        }
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject consumeLetter(HttpExchange ex) throws IOException {
        calls.add(ex.getRequestURI().getPath());
        JsonObject body = bodyOf(ex);
        String letterId = body.has("letterId") ? body.get("letterId").getAsString() : null;
        if (letterId == null || letterId.isEmpty()) {
            return fail(400, "letterId不能为空");
        }
        boolean known = false;
        for (JsonElement e : data.getAsJsonArray("letters")) {
            known |= letterId.equals(e.getAsJsonObject().get("letterId").getAsString());
        }
        if (!known) {
            return fail(404, "站内信不存在");
        }
        if (body.has("read") && body.get("read").getAsBoolean()) {
            readLetters.computeIfAbsent(userOf(ex), k -> ConcurrentHashMap.newKeySet()).add(letterId);
        }
        return ok(JsonNull.INSTANCE);
    }

    /** Keeps a heartbeat or a log upload as it came. */
    private JsonObject report(HttpExchange ex) throws IOException {
        calls.add(ex.getRequestURI().getPath());
        try (InputStream in = ex.getRequestBody()) {
            reports.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return ok(JsonNull.INSTANCE);
    }

    /** Compares dotted versions numerically; a missing version is the oldest. */
    static int compare(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(x.length, y.length);
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The app user the request speaks for. */
    private static String userOf(HttpExchange ex) {
        String credential = ex.getRequestHeaders().getFirst("Authorization");
        if (credential == null || credential.isEmpty()) {
            credential = ex.getRequestHeaders().getFirst("Cookie");
        }
        return credential == null || credential.isEmpty() ? ANONYMOUS : credential;
    }
}
