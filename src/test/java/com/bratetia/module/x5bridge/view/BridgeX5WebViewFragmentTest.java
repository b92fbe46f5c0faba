/*
 * Builds the bridge container with the app's script assets and object names, turns on the X5
 * preference and registers the bridge-x5 module. It then opens BridgeContainerActivity with the
 * fragment name that WebViewUtils reports. Each test reaches the system WebView under the TBS view
 * and works through Robolectric's ShadowWebView: the last loaded URL, the last evaluated script
 * and the registered JavaScript interfaces. Bridge calls are made by passing JSON to bridgeInvoke
 * on the "android" interface. The answer is read back as the callback script the page evaluates.
 */
package com.bratetia.module.x5bridge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bratetia.library.router.impl.application.Bridge_x5ModuleAppGenerated;
import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.tencent.smtt.bridge.core.Bridge;
import com.tencent.smtt.bridge.core.BridgeConfig;
import com.tencent.smtt.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.telvirix.sdk.converter.gson.GsonConverterFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.common.utils.AppInfo;
import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.module.network.DGOkHttpManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import app.res.UserAgent;
import app.res.WebViewUtils;
import data.storage.KvStore;

/**
 * The X5 page: with the X5 setting on and the bridge-x5 module loaded, WebViewUtils picks it; it
 * loads the page in the TBS WebView (here without the X5 core, over the system WebView) and answers
 * a call made on its "android" interface object into the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeX5WebViewFragmentTest {

    private Application app;
    /**
     * Set by open() and read by the tests afterwards, so every test calls open() before touching
     * it.
     */
    private WebView webView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        // The object names given here ("dgBridge", "dgRuntime") are the ones the tests later
        // expect inside the evaluated scripts.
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
        // Stored before any open(), which reads the layout name from WebViewUtils when it builds
        // the intent.
        KvStore.Companion.getInstance().preferences().put("dev_app_use_x5_webkit", true);
        DGModuleManager.getInstance().init(app);
        DGModuleManager.getInstance().register(new Bridge_x5ModuleAppGenerated());
    }

    /**
     * A null url leaves the "open_url" extra out entirely rather than passing an empty one; that
     * absence is what the error-page test relies on.
     */
    private ShadowWebView open(String url) {
        Intent intent = new Intent(app, BridgeContainerActivity.class)
                .putExtra("target_fragment", WebViewUtils.INSTANCE.getWebViewLayoutName());
        if (url != null) {
            intent.putExtra("open_url", url);
        }
        BridgeContainerActivity activity = Robolectric.buildActivity(BridgeContainerActivity.class, intent).setup().get();
        // The cast throws ClassCastException if WebViewUtils picked another fragment, so it also
        // checks that the X5 page was chosen.
        BridgeX5WebViewFragment fragment = (BridgeX5WebViewFragment) activity.getBridgeSource();
        // sourceView() is the TBS WebView; its getView() gives the android.webkit.WebView that
        // Robolectric shadows.
        webView = (WebView) ((com.tencent.smtt.sdk.WebView) fragment.sourceView()).getView();
        return shadowOf(webView);
    }

    @Test
    public void x5PageLoadsAndAnswersABridgeCall() {
        ShadowWebView page = open("https://h5.example.test/index.html");
        assertEquals("https://h5.example.test/index.html", page.getLastLoadedUrl());

        // Robolectric does not call the client on its own, so onPageStarted is invoked by hand to
        // trigger the bridge set-up script.
        page.getWebViewClient().onPageStarted(webView, "https://h5.example.test/index.html", null);
        // The message argument prints the actual script when the check fails.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("window.dgBridge.init()"));

        IBridgeFunctionDisposer android = (IBridgeFunctionDisposer) page.getJavascriptInterface("android");
        // The callbackKey is echoed in the __callback script. The expected answer for
        // setClipboardData is res "1" with empty data.
        android.bridgeInvoke("{\"callbackKey\":\"cbk_1\",\"action\":\"setClipboardData\",\"param\":{\"data\":\"hi\"}}");
        assertEquals("if(window.dgBridge) {window.dgBridge.__callback('cbk_1', {\"res\":\"1\",\"data\":{}});}",
                page.getLastEvaluatedJavascript());
    }

    @Test
    public void pageWithoutAnAddressShowsTheErrorPage() {
        ShadowWebView page = open(null);
        // Only the prefix is compared: errcode −1 and an empty errurl come from the missing
        // address, and whatever follows errmsg= is not checked.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith(
                "file:///android_asset/bratetia/html/dg_yst_error.html?errcode=-1&errurl=&errmsg="));
    }

    @Test
    public void savedCookiesGoIntoTheNativeCookieStore() {
        // Only this test initialises FrameworkFacade, before DGOkHttpManager's cookie store is
        // read.
        FrameworkFacade.INSTANCE.init(app);
        ShadowWebView page = open("https://h5.example.test/index.html");
        // The cookie is set for the domain root in the TBS CookieManager. saveCookies is asked to
        // copy the listed domain into the java.net cookie store.
        com.tencent.smtt.sdk.CookieManager.getInstance().setCookie("https://h5.example.test/", "sid=x5");
        IBridgeFunctionDisposer android = (IBridgeFunctionDisposer) page.getJavascriptInterface("android");
        android.bridgeInvoke("{\"callbackKey\":\"cbk_2\",\"action\":\"saveCookies\",\"param\":{\"domainList\":[\"h5.example.test\"]}}");
        // Runs main-looper work before the callback script and the store are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript().contains("__callback('cbk_2', {\"res\":\"1\""));
        // CookieStore.get(URI) returns the cookies that match this host. cookies.get(0) throws if
        // nothing was copied.
        List<HttpCookie> cookies = DGOkHttpManager.INSTANCE.getJavaNetCookieStore().get(URI.create("https://h5.example.test/api"));
        assertEquals("sid=x5", cookies.get(0).getName() + "=" + cookies.get(0).getValue());
    }
}
