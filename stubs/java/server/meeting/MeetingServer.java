/*
 * Stand-in for the meeting portal, on loopback only (alone, or mounted on the app back end's
 * server); the app reaches it through its environment setting (appBaseUrl), the terminal SDK
 * stand-in through the join's server address. Its
 * conferences (id, password, subject, access number, duration in minutes, the members already in
 * it) come from the data file server/meeting/meeting-server.json on the class path, plus those it
 * is given (addConference, or the system property server.meeting.conferences = "id:password,...").
 * The anonymous join asks for a join token (GET conf-portal/online/conferences/{confId}/simpleParam
 * ?uuid={confId}{password}&...): a one-time random for a known conference with the right password,
 * else errorNo/errorDesc (CONFERENCE_NOT_EXIST, 0x2003d for a wrong password, PARAM_INVALID for a
 * request without uuid). With that random the SDK enters (POST .../{confId}/attendees?random=..
 * &displayName=..): the random is used up, the caller becomes an attendee with a user id, and the
 * answer holds the conference's subject, access number, start and end time (the conference starts
 * with its first entry) and its attendees; DELETE .../{confId}/attendees/{userId} leaves.
 */
package server.meeting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeetingServer {

    public static final String DATA_FILE = "server/meeting/meeting-server.json";
    private static final Pattern PATH = Pattern.compile("/conf-portal/online/conferences/([^/]+)/(simpleParam|attendees)(?:/(\\d+))?");

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> randoms = new ConcurrentHashMap<>();
    /** confId -> its data: subject, accessNumber, duration, startTime, attendees */
    private final Map<String, JsonObject> conferences = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1001);
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public MeetingServer() {
        InputStream in = MeetingServer.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in != null) {
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (JsonElement conf : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("conferences")) {
                    addConference(conf.getAsJsonObject());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        for (String pair : System.getProperty("server.meeting.conferences", "").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) addConference(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
        }
    }

    /** A conference with this id and password; one the data file has keeps its data. */
    public void addConference(String confId, String password) {
        if (conferences.containsKey(confId)) {
            passwords.put(confId, password == null ? "" : password);
            return;
        }
        JsonObject conf = new JsonObject();
        conf.addProperty("confId", confId);
        conf.addProperty("password", password == null ? "" : password);
        addConference(conf);
    }

    /** A conference as the data file gives it; its members are in it from the start. */
    public synchronized void addConference(JsonObject conf) {
        String confId = conf.get("confId").getAsString();
        passwords.put(confId, conf.has("password") ? conf.get("password").getAsString() : "");
        JsonObject data = new JsonObject();
        data.addProperty("subject", conf.has("subject") ? conf.get("subject").getAsString() : "");
        data.addProperty("accessNumber", conf.has("accessNumber") ? conf.get("accessNumber").getAsString() : confId);
        data.addProperty("duration", conf.has("duration") ? conf.get("duration").getAsInt() : 120);
        JsonArray attendees = new JsonArray();
        if (conf.has("members")) {
            for (JsonElement member : conf.getAsJsonArray("members")) {
                JsonObject attendee = member.getAsJsonObject().deepCopy();
                attendee.addProperty("userId", nextUserId.getAndIncrement());
                attendees.add(attendee);
            }
        }
        data.add("attendees", attendees);
        conferences.put(confId, data);
    }

    /** the last random handed out for a conference, null when none */
    public String randomOf(String confId) {
        return randoms.get(confId);
    }

    /** Starts a loopback server on a free port; returns its base url (ending with "/"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mount(server);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds the portal to a loopback server another part runs. */
    public void mount(HttpServer target) {
        target.createContext("/conf-portal/online/conferences/", this::conference);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void conference(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            reply(ex, 404, error("0x20001", "PARAM_INVALID"));
        } else if (m.group(2).equals("simpleParam")) {
            simpleParam(ex, m.group(1));
        } else if (m.group(3) != null && ex.getRequestMethod().equals("DELETE")) {
            leave(ex, m.group(1), Integer.parseInt(m.group(3)));
        } else if (m.group(3) == null && ex.getRequestMethod().equals("POST")) {
            enter(ex, m.group(1));
        } else {
            reply(ex, 405, error("0x20001", "PARAM_INVALID"));
        }
    }

    private void simpleParam(HttpExchange ex, String confId) throws IOException {
        String uuid = query(ex.getRequestURI().getRawQuery(), "uuid");
        if (uuid == null || !uuid.startsWith(confId)) {
            reply(ex, 400, error("0x20001", "PARAM_INVALID"));
            return;
        }
        String password = passwords.get(confId);
        if (password == null) {
            reply(ex, 404, error("0x20002", "CONFERENCE_NOT_EXIST"));
            return;
        }
        if (!uuid.equals(confId + password)) {
            reply(ex, 403, error("0x2003d", null));
            return;
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        randoms.put(confId, token.toString());
        JsonObject body = new JsonObject();
        body.addProperty("random", token.toString());
        body.addProperty("accessCode", confId);
        reply(ex, 200, body);
    }

    /** Enters a conference with the random handed out for it, which is then used up. */
    private synchronized void enter(HttpExchange ex, String confId) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        String token = query(raw, "random");
        JsonObject data = conferences.get(confId);
        if (data == null) {
            reply(ex, 404, error("0x20002", "CONFERENCE_NOT_EXIST"));
            return;
        }
        if (token == null || !token.equals(randoms.get(confId))) {
            reply(ex, 403, error("0x20003", "RANDOM_INVALID"));
            return;
        }
        randoms.remove(confId);
        if (!data.has("startTime")) {
            long start = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            data.addProperty("startTime", format.format(new Date(start)));
            data.addProperty("endTime", format.format(new Date(start + data.get("duration").getAsInt() * 60_000L)));
        }
        int userId = nextUserId.getAndIncrement();
        JsonObject attendee = new JsonObject();
        attendee.addProperty("userId", userId);
        String name = query(raw, "displayName");
        attendee.addProperty("displayName", name == null ? "" : name);
        attendee.addProperty("number", String.valueOf(userId));
        attendee.addProperty("isMute", 1);
        data.getAsJsonArray("attendees").add(attendee);
        JsonObject body = data.deepCopy();
        body.addProperty("userId", userId);
        reply(ex, 200, body);
    }

    private synchronized void leave(HttpExchange ex, String confId, int userId) throws IOException {
        JsonObject data = conferences.get(confId);
        JsonArray attendees = data == null ? new JsonArray() : data.getAsJsonArray("attendees");
        for (int i = 0; i < attendees.size(); i++) {
            if (attendees.get(i).getAsJsonObject().get("userId").getAsInt() == userId) {
                attendees.remove(i);
                reply(ex, 200, new JsonObject());
                return;
            }
        }
        reply(ex, 404, error("0x20004", "ATTENDEE_NOT_EXIST"));
    }

    private static String query(String raw, String name) {
        if (raw == null) return null;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(name)) {
                return URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static JsonObject error(String no, String desc) {
        JsonObject body = new JsonObject();
        body.addProperty("errorNo", no);
        if (desc != null) body.addProperty("errorDesc", desc);
        return body;
    }

    private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
