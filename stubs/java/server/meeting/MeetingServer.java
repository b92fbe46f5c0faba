/*
 * Stand-in for the meeting portal the anonymous join asks for its join token
 * (GET conf-portal/online/conferences/{confId}/simpleParam?uuid={confId}{password}&...), on loopback
 * only; the app reaches it through its environment setting (appBaseUrl). It knows the conferences it
 * is given (addConference, or the system property server.meeting.conferences = "id:password,...")
 * and answers from the request as the portal does: a one-time random for a known conference with
 * the right password, else errorNo/errorDesc (CONFERENCE_NOT_EXIST, 0x2003d for a wrong password,
 * PARAM_INVALID for a request without uuid). Each random handed out is kept for its conference.
 */
package server.meeting;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeetingServer {

    private static final Pattern PATH = Pattern.compile("/conf-portal/online/conferences/([^/]+)/simpleParam");

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> randoms = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public MeetingServer() {
        for (String pair : System.getProperty("server.meeting.conferences", "").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) addConference(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
        }
    }

    public void addConference(String confId, String password) {
        passwords.put(confId, password == null ? "" : password);
    }

    /** the last random handed out for a conference, null when none */
    public String randomOf(String confId) {
        return randoms.get(confId);
    }

    /** Starts a loopback server on a free port; returns its base url (ending with "/"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/conf-portal/online/conferences/", this::simpleParam);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void simpleParam(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            reply(ex, 404, error("0x20001", "PARAM_INVALID"));
            return;
        }
        String confId = m.group(1);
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
