/*
 * Checks HeaderInterceptor against a JDK HttpServer on a loopback port: one OkHttp client sends a
 * request without its own user agent and one with it, and the headers each request arrived with
 * are compared.
 */
package app.auth.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The headers the auth client adds to every auth request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeaderInterceptorTest {

    @Test
    public void addsTheAppHeadersAndKeepsTheCallersUserAgent() throws Exception {
        // Slot 0 holds the headers of the /plain request and slot 1 those of /own; the handler
        // picks the slot by path.
        final Map<String, List<String>>[] seen = new Map[2];
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen[exchange.getRequestURI().getPath().equals("/own") ? 1 : 0] = exchange.getRequestHeaders();
            // A length of 0 tells HttpServer to send a chunked body; closing the stream after
            // writing nothing ends it.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[0]);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor("YST/1.0")).build();
            // Calls are synchronous and the handler stores the headers before answering, so both
            // slots are set before the asserts; close() releases each response.
            client.newCall(new Request.Builder().url(base + "/plain").build()).execute().close();
            client.newCall(new Request.Builder().url(base + "/own").header("user-agent", "page").build()).execute().close();
        } finally {
            server.stop(0);
        }

        assertEquals("YST/1.0", seen[0].get("User-Agent").get(0));
        assertEquals("SG-YST-WJSDK", seen[0].get("channel").get(0));
        // deviceId must carry the same value as DG-DeviceID; the value itself is not checked.
        assertEquals(seen[0].get("DG-DeviceID"), seen[0].get("deviceId"));
        // The caller's user agent is kept and no second value is added: the list is exactly
        // ["page"].
        assertEquals(List.of("page"), seen[1].get("User-Agent"));
    }
}
