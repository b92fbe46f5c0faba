/*
 * Entry point for calls from page JavaScript. The three @JavascriptInterface methods each parse a
 * JSON message, then pass a key, an id and a payload to the invoker. A parse failure is reported
 * to the host config's failure listener as a BridgeException with code 3. Both the constructor and
 * injectBridgeScript look up the config by the source's host, so they throw if that host was never
 * added to BridgeManager.
 */
package com.tencent.smtt.bridge.core.invoke;

import android.webkit.JavascriptInterface;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.core.BridgeException;
import com.tencent.smtt.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.tencent.smtt.bridge.core.interfaces.IBridgeListener;
import com.tencent.smtt.bridge.core.interfaces.IJSFunctionInvoker;
import com.tencent.smtt.bridge.core.utils.BLog;

import json.JsonException;
import json.JsonObject2;

/**
 * @description : native与js端交互, 实现js端和native端实时交互
 */
public final class JsBridgeDispatcher implements IBridgeFunctionDisposer {

    private final IBridgeSource source;

    private final IJSFunctionInvoker invoker;

    private static final String TAG = "c";

    /**
     * Read once from the host's config when the dispatcher is built. It may be null, so every use
     * checks it first.
     */
    public final IBridgeListener<Throwable> errorListener;

    @Override
    public void injectBridgeScript() {
        BridgeManager manager = BridgeManager.getInstance();
        // Runs the host's interceptor chain for this source against the invoker's JS executor.
        manager.findConfig(source.sourceHost())
                .getInterceptorChain(source)
                .proceed(invoker.getBridgeJSExecutor());
    }

    public JsBridgeDispatcher(IBridgeSource source, IJSFunctionInvoker invoker) {
        this.source = source;
        this.invoker = invoker;
        errorListener = BridgeManager.getInstance()
                .findConfig(source.sourceHost())
                .functionFailureListener;
    }

    @Override
    @JavascriptInterface
    public void bridgeInvoke(final String invoke) {
        BLog.d(TAG, "bridgeInvoke:" + invoke);
        if (invoker != null) {
            String callbackKey = null;
            String bridgeKey = null;
            String param = null;
            try {
                JsonObject2 jsonObject = new JsonObject2(invoke);
                callbackKey = jsonObject.optString("callbackKey");
                bridgeKey = jsonObject.optString("action");
                // Checks isNull first, so an absent or JSON-null param reaches the invoker as null
                // rather than as whatever optString returns.
                param = jsonObject.isNull("param") ? null : jsonObject.optString("param");
            } catch (JsonException e) {
                if (errorListener != null) {
                    // Code 3 marks a message that would not parse. The raw message goes with it
                    // for the listener.
                    errorListener.onResult(new BridgeException(
                            3,
                            e.getMessage(),
                            e, null, invoke));
                }
            }
            // A parse failure leaves bridgeKey null, so once the error is reported nothing is
            // invoked.
            if (bridgeKey != null) {
                invoker.invoke(bridgeKey, callbackKey, param);
            }
        }
    }

    @Override
    public String getName() {
        return "android";
    }

    @Override
    @JavascriptInterface
    public void nativeEvent(String invoke) {
        BLog.d(TAG, "nativeEvent:" + invoke);
        if (invoker != null) {
            String eventId = null;
            String eventName = null;
            try {
                JsonObject2 jsonObject = new JsonObject2(invoke);
                eventId = jsonObject.optString("id");
                eventName = jsonObject.optString("name");
            } catch (JsonException e) {
                if (errorListener != null) {
                    errorListener.onResult(new BridgeException(
                            3, e.getMessage(),
                            e, null, invoke));
                }
            }
            if (eventName != null) {
                // The event name is the key and the id fills the callback slot. The whole raw
                // message is passed as the param.
                invoker.invoke(eventName, eventId, invoke);
            }
        }

    }

    @Override
    @JavascriptInterface
    public void subscribeEvent(String invoke) {
        BLog.d(TAG, "subscribeEvent:" + invoke);
        if (invoker != null) {
            String broadCastName = null;
            try {
                JsonObject2 jsonObject = new JsonObject2(invoke);
                broadCastName = jsonObject.optString("id");
            } catch (JsonException e) {
                if (errorListener != null) {
                    errorListener.onResult(new BridgeException(
                            3, e.getMessage(),
                            e, null, invoke));
                }
            }
            // Always routed under the fixed key "eventBus". This call runs even after a parse
            // failure, with broadCastName still null.
            invoker.invoke("eventBus", broadCastName, invoke);
        }
    }

    @Override
    public IJSFunctionInvoker getJSFunctionInvoker() {
        return invoker;
    }

}
