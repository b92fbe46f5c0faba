/*
 * Runs the handler's belrerixCertificate entry point as the bridge would and checks the JSON
 * answer it produces. The helper builds the bridge parameter from an action and a data object,
 * runs the handler on a worker thread, waits for that thread to end, and parses the string the
 * callback stored. One test expects res "1" with parsed certificate fields for parseCert, and the
 * other expects res "0" with the not-implemented error code for an action the handler lacks.
 */
package com.bratetia.yst.webcontainer.appfram;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bratetia.yst.webcontainer.appfram.params.BridgeBelrerixParam;
import com.bratetia.yst.webcontainer.common.DGBridgeCall;
import com.bratetia.yst.webcontainer.common.DGBridgeCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Scanner;

import app.res.ErrorCode;
import belrerix.crypto.bridge.CryptoManager;
import platform.core.container.bridge.handler.BridgeContext;

/**
 * The web container's PKI handler: belrerixCertificate parses the certificate the page gives; an
 * action the handler lacks is answered "not implemented".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DGBridgeBelrerixHandlerTest {

    private static JsonObject call(String action, JsonObject data) throws Exception {
        // The crypto manager is process-wide, so init runs only while it has no crypto interface
        // yet; the second test to run reuses the first one's setup.
        if (CryptoManager.instance().getCryptoInterface() == null) {
            CryptoManager.instance().init(RuntimeEnvironment.getApplication());
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("action", action);
        payload.add("data", data);
        // Gson maps the "action" and "data" members onto BridgeBelrerixParam, so these member
        // names have to match that class's fields.
        BridgeBelrerixParam param = new Gson().fromJson(payload, BridgeBelrerixParam.class);
        BridgeContext page = () -> (Context) RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda hand back the callback's string; if the callback
        // never runs it stays null and parseString fails.
        String[] answer = new String[1];
        Thread worker = new Thread(() -> new DGBridgeBelrerixHandler().belrerixCertificate(page,
                new DGBridgeCall<>(param), result -> answer[0] = DGBridgeCallBack.toJsonString(result)));
        // The answer is read only after join returns, so the test relies on the callback having
        // run on the worker thread before it ends.
        worker.start();
        worker.join();
        return JsonParser.parseString(answer[0]).getAsJsonObject();
    }

    @Test
    public void parsesTheCertificateOfThePage() throws Exception {
        JsonObject data = new JsonObject();
        // With the "\\A" delimiter, next() returns the whole resource as one token, which gives
        // the full PEM text.
        data.addProperty("certCode", new Scanner(getClass().getResourceAsStream("/belrerix/bridge/test-cert.pem"),
                "US-ASCII").useDelimiter("\\A").next());
        JsonObject answer = call("parseCert", data);
        assertEquals(answer.toString(), "1", answer.get("res").getAsString());
        assertEquals(false, answer.getAsJsonObject("data").get("isSM2").getAsBoolean());
        // A SHA-256 digest is 32 bytes, so written as hex digits it is 64 characters.
        assertEquals(64, answer.getAsJsonObject("data").get("thumbprintSHA256").getAsString().length());
    }

    @Test
    public void unknownActionIsNotImplemented() throws Exception {
        JsonObject answer = call("noSuchAction", new JsonObject());
        assertEquals("0", answer.get("res").getAsString());
        assertEquals(ErrorCode.FUNCTION_NOT_IMPL.getErrCode(), answer.getAsJsonObject("data").get("errCode").getAsInt());
    }
}
