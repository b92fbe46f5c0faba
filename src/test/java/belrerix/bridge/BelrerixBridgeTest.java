/*
 * Checks how the bridge's handleAction answers a call whose action is unknown or absent. Each test
 * passes a PAGE source and a Reply callback, then reads back what the bridge sent. Only failure
 * replies are exercised here.
 */
package belrerix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceEventController;
import com.tencent.smtt.bridge.api.IBridgeSourceEventSender;
import com.tencent.smtt.bridge.api.IBridgeSourceUIController;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import org.junit.Test;

import app.res.ErrorCode;
import json.JsonObject2;

public class BelrerixBridgeTest {

    /** Records what the bridge sends back to the page. */
    static class Reply implements IJSFunctionCallback {
        /**
         * Boxed so that it stays null until the bridge answers; assertFalse then fails with an
         * unboxing exception rather than passing silently when no reply came.
         */
        Boolean success;
        int code;
        String msg;
        Object data;

        @Override public void onResult(boolean success, int code, String msg, Object data) {
            this.success = success; this.code = code; this.msg = msg; this.data = data;
        }
        /**
         * All onFail and onSuccess overloads funnel into onResult, so whichever one the bridge
         * picks leaves the same four fields behind.
         */
        @Override public void onFail(int code, String msg, Object data) { onResult(false, code, msg, data); }
        @Override public void onFail(int code, String msg) { onResult(false, code, msg, null); }
        @Override public void onSuccess() { onResult(true, 0, null, null); }
        @Override public void onSuccess(Object data) { onResult(true, 0, null, data); }
        /**
         * Records nothing, so a reply sent through this overload would leave every field at its
         * default.
         */
        @Override public void onResult(JSFunctionResp response) { }
    }

    /**
     * Every accessor but sourceHost returns null, so these two paths must reach their answer
     * without a context, bundle, event sender or UI controller.
     */
    static final IBridgeSource PAGE = new IBridgeSource() {
        @Override public Context context() { return null; }
        @Override public Bundle sourceBundle() { return null; }
        @Override public String sourceHost() { return "test"; }
        @Override public IBridgeSourceEventSender eventSender() { return null; }
        @Override public IBridgeSourceEventController eventController() { return null; }
        @Override public IBridgeSourceUIController uiController() { return null; }
    };

    @Test
    public void unknownActionIsAnsweredNotImplemented() throws Exception {
        Reply reply = new Reply();
        BelrerixBridge.getInstance().handleAction(PAGE, new JsonObject2("{\"action\":\"noSuchAction\",\"data\":{}}"), reply);
        assertFalse(reply.success);
        assertEquals(ErrorCode.FUNCTION_NOT_IMPL.getErrCode(), reply.code);
        // The not-implemented message names the requested action, so "noSuchAction" must appear in
        // it.
        assertTrue(reply.msg.contains("noSuchAction"));
    }

    @Test
    public void missingActionIsRejected() throws Exception {
        Reply reply = new Reply();
        // The JSON has data but no action key, which is answered with NON_EMPTY_PARAMETER instead
        // of the not-implemented code.
        BelrerixBridge.getInstance().handleAction(PAGE, new JsonObject2("{\"data\":{}}"), reply);
        assertFalse(reply.success);
        assertEquals(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), reply.code);
    }
}
