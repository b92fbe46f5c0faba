/*
 * Calls GomanServerSdk.authTakeoverApply against a JDK HttpServer on the loopback address and
 * checks how MobiResponse reflects the server's JSON. sealServer serves one path, keeps the last
 * request body and always answers the given reply with status 200. authTakeoverApply passes the
 * server's address as systemId. The cases are errorCode "0" with a seal list, a non-zero
 * errorCode, and a null company id sent to an address where nothing listens.
 */
package com.melrorix.gmsdk.hfService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrorix.gmsdk.response.MobiResponse;
import com.melrorix.gmsdk.response.SealEnum;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The seal calls hoofooYST forwards, against a seal server on loopback. */
public class GomanServerSdkTest {

    @Test
    public void authTakeoverApplyListsTheSealsTheServerOffers() throws Exception {
        // A one-element array lets the server's handler hand the request body back to the test
        // thread.
        final String[] body = new String[1];
        HttpServer server = sealServer(body, "{\"errorCode\":\"0\",\"data\":[{\"sealSystemIp\":\"seal-host\",\"sealTypeCode\":\"01\","
                + "\"sealTypeName\":\"公章\",\"applyNum\":\"A1\"}]}");
        try {
            MobiResponse response = authTakeoverApply(server);
            assertEquals(String.valueOf(SealEnum.SDK_DEF_SUCCESS.getCode()), response.getCode());
            Map data = (Map) response.getData();
            // The SDK reshapes the answer: sealSystemIp comes back as systemId, and the data array
            // comes back as sealList with applyNum kept.
            assertEquals("seal-host", data.get("systemId"));
            List seals = (List) data.get("sealList");
            assertEquals(1, seals.size());
            assertEquals("A1", ((Map) seals.get(0)).get("applyNum"));
            // The request body must carry the company id passed as c1.
            assertTrue(body[0], body[0].contains("\"companyId\":\"c1\""));
        } finally {
            // The server is stopped in finally, so its port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void authTakeoverApplyReportsTheServersRefusal() throws Exception {
        HttpServer server = sealServer(new String[1], "{\"errorCode\":\"201002\",\"message\":\"用户不存在: u1\"}");
        try {
            MobiResponse response = authTakeoverApply(server);
            assertEquals(String.valueOf(SealEnum.SDK_AUTHTAKEOVERAPPLY.getCode()), response.getCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void authTakeoverApplyWithoutCompanyIsRefused() {
        // Port 1 on loopback has no seal server; with a null company id the code expected is the
        // same one as for the server's refusal.
        MobiResponse response = GomanServerSdk.GetInstance().authTakeoverApply("u1", "http://127.0.0.1:1", null, "123456");
        assertEquals(String.valueOf(SealEnum.SDK_AUTHTAKEOVERAPPLY.getCode()), response.getCode());
    }

    /** A seal server on loopback that keeps the request body in body[0] and answers reply. */
    private static HttpServer sealServer(String[] body, String reply) throws Exception {
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort(); a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pro-api/se/seal/sealNozzApply", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            body[0] = buf.toString("UTF-8");
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count, because replies
            // such as the refusal contain multi-byte characters.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static MobiResponse authTakeoverApply(HttpServer server) {
        String systemId = "http://127.0.0.1:" + server.getAddress().getPort();
        return GomanServerSdk.GetInstance().authTakeoverApply("u1", systemId, "c1", "123456");
    }
}
