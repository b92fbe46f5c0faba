/*
 * Drives the page bridge's network functions under Robolectric. getNetworkType is checked against
 * the shadow ConnectivityManager's active network. request is checked against a JDK HttpServer
 * bound to a free loopback port. Each test opens a BridgeTestPage, calls a function by name with
 * JSON arguments, and asserts on substrings of the JSON answer. The request tests fill the
 * bridge's service table before calling and stop the server in finally whatever the outcome.
 */
package app.bridge.jsfunc.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import com.bratetia.library.router.impl.service.BridgeServiceGenerated;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The network functions of NetworkFunctionProvider, called through the page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkFunctionsTest {

    @Test
    public void networkTypeNamesTheActiveNetwork() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set after the page opens, so the function reads it at call time:
        // connected Wi-Fi gives a successful answer naming wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(page.call("getNetworkType", "{}").contains("{\"res\":\"1\",\"data\":{\"networkType\":\"wifi\"}}"));
        // With no active network at all, the answer names none.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(page.call("getNetworkType", "{}").contains("{\"networkType\":\"none\"}"));
    }

    @Test
    public void requestWithoutUrlIsRejected() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        // A request with a method but no url must be rejected with errCode 10002 and a message.
        assertTrue(page.call("request", "{\"method\":\"get\"}").contains("\"msg\":\"url不可为空\",\"errCode\":10002"));
    }

    @Test
    public void requestAnswersWithTheServersReply() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back through getAddress to
        // build the url.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            // The handler echoes the query string into the body, so an answer containing a=1 shows
            // the data object was sent as a query on a GET.
            byte[] body = ("{\"q\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Test", "yes");
            // Status 201 rather than 200 shows the answer carries the server's real status code.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            BridgeTestPage page = BridgeTestPage.open();
            // The bridge host's service table, as the router's module start registers it.
            new BridgeServiceGenerated().onCreate();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            String answer = page.call("request", "{\"url\":\"" + url + "\",\"method\":\"get\",\"data\":{\"a\":\"1\"}}");
            assertTrue(answer, answer.contains("\"res\":\"1\""));
            assertTrue(answer, answer.contains("\"statusCode\":201"));
            assertTrue(answer, answer.contains("a=1"));
            // The JDK server's Headers normalizes X-Test to X-test, first letter upper and the
            // rest lower, so that is the name the answer must carry.
            assertTrue(answer, answer.contains("\"X-test\":\"yes\""));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void requestWhoseBodyIsCutOffAnswersWithAFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cut", exchange -> {
            // Announcing 100 bytes but sending only 4 makes the client hit the end of the body
            // early.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"a\"".getBytes(StandardCharsets.UTF_8));
            // closed with 96 of the 100 announced bytes unsent
            exchange.close();
        });
        server.start();
        try {
            BridgeTestPage page = BridgeTestPage.open();
            new BridgeServiceGenerated().onCreate();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cut";
            String answer = page.call("request", "{\"url\":\"" + url + "\",\"method\":\"get\"}");
            // The cut-off body must yield a failure answer with errCode 10005, not a partial
            // success.
            assertTrue(answer, answer.contains("\"errCode\":10005"));
        } finally {
            server.stop(0);
        }
    }
}
