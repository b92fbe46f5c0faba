/*
 * Builds the bridge container with the app's user agent, script asset paths and object names,
 * starts DGWebActivity with the url in its intent, and inspects the Android WebView behind the
 * activity's fragment. It checks the url that was loaded and that back is not consumed on a fresh
 * page. It then sends a setClipboardData call through the "android" interface and checks the
 * callback script that comes back for the key the call gave.
 */
package com.bratetia.yst.webcontainer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.smtt.bridge.core.Bridge;
import com.tencent.smtt.bridge.core.BridgeConfig;
import com.tencent.smtt.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.telvirix.sdk.converter.gson.GsonConverterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.common.utils.AppInfo;
import app.res.UserAgent;

/**
 * The second copy's web screen: DGWebActivity opens the address of "key_open_url" in its web page
 * (the X5 page), which answers a call made on its "android" interface object into the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DGWebActivityTest {

    @Test
    public void loadsTheUrlAndAnswersABridgeCall() {
        Application app = RuntimeEnvironment.getApplication();
        // AppInfo gets the application before the container and the activity are built.
        AppInfo.init(app);
        // The architect object name set here, dgBridge, is the object that the final assertion
        // expects to receive __callback.
        Bridge.createBridgeContainer(app, new BridgeConfig.Builder(app, UserAgent.INSTANCE.getUserAgent())
                .addConverterFactory(GsonConverterFactory.create())
                .ignoreCheckProviderFunction(UserAgent.INSTANCE.getUserAgent())
                .setBridgeApiAssetsPath("bratetia/bridge/dg_bridge_api.js")
                .setBridgeArchitectAssetsPath("bratetia/bridge/dg_bridge.js")
                .setBridgeRuntimeAssetsPath("bratetia/bridge/dg_bridge_runtime.js")
                .setBridgeRuntimeObject("dgRuntime")
                .setBridgeArchitectObject("dgBridge")
                .setBridgeSyncFunctionPrefix("dgBridgeCall")
                .build());
        Intent intent = new Intent(app, DGWebActivity.class).putExtra("key_open_url", "https://h5.example.test/web.html");
        DGWebActivity activity = Robolectric.buildActivity(DGWebActivity.class, intent).setup().get();

        // The fragment's source view is the X5 view; getView unwraps the Android WebView, which is
        // the object Robolectric can shadow.
        WebView webView = (WebView) ((com.tencent.smtt.sdk.WebView) activity.webFragment.sourceView()).getView();
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://h5.example.test/web.html", page.getLastLoadedUrl());
        // With only the first url loaded, handleBack is expected to report that it did not handle
        // the back press.
        assertFalse(activity.webFragment.handleBack());

        IBridgeFunctionDisposer android = (IBridgeFunctionDisposer) page.getJavascriptInterface("android");
        // The callback key is chosen by the caller, and the answer has to name the same key,
        // cbk_7.
        android.bridgeInvoke("{\"callbackKey\":\"cbk_7\",\"action\":\"setClipboardData\",\"param\":{\"data\":\"hi\"}}");
        // The answer is guarded by a check on window.dgBridge so that it does nothing without the
        // bridge object; res "1" with empty data is the success answer.
        assertEquals("if(window.dgBridge) {window.dgBridge.__callback('cbk_7', {\"res\":\"1\",\"data\":{}});}",
                page.getLastEvaluatedJavascript());
    }
}
