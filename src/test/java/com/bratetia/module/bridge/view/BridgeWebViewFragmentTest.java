/*
 * Tests the web container screen against Robolectric's WebView shadow. openPage builds the bridge
 * configuration with the asset script paths and the JavaScript object names. It then opens
 * BridgeContainerActivity on a test URL and fetches the object the fragment registered as the
 * page's "android" interface. Tests call bridgeInvoke with a JSON string holding callbackKey,
 * action and param, the way page script would. The shadow runs no JavaScript, so replies are
 * checked as the last evaluated script string, or as view and cookie state. The last two tests
 * also cover layout of the bar and tab bar, and cookies on native requests.
 */
package com.bratetia.module.bridge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.library.uikit.tabbar.DGTabBarMenuBuilder;
import com.bratetia.library.uikit.tabbar.DGTabBarMenuItemData;
import com.bratetia.library.uikit.tabbar.DGTabBarMenuView;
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
import com.bratetia.module.network.interceptor.BridgeCookieAddInterceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.res.UserAgent;
import app.res.WebConstants;

/**
 * The web page of the container: it loads the page, injects the bridge scripts from assets on page
 * start, and answers calls made on its "android" interface object into the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeWebViewFragmentTest {

    /**
     * Set fresh by openPage before every test.
     */
    private BridgeContainerActivity activity;
    private WebView webView;
    /**
     * Shadow of webView, used to read the loaded URL, the WebViewClient and evaluated scripts.
     */
    private ShadowWebView page;
    /**
     * Object registered under the name "android". The first test asserts it is not null before
     * calling it.
     */
    private IBridgeFunctionDisposer android;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        // The bridge container as DGBridgeModuleProvider sets it up at the app's start.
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
        // The "open_url" extra names the page to load. The same URL is asserted as the last loaded
        // one.
        Intent intent = new Intent(app, BridgeContainerActivity.class).putExtra("open_url", "https://h5.example.test/index.html");
        activity = Robolectric.buildActivity(BridgeContainerActivity.class, intent).setup().get();
        // getBridgeSource returns the fragment, and its sourceView is cast to WebView so it can be
        // shadowed.
        webView = (WebView) ((BridgeWebViewFragment) activity.getBridgeSource()).sourceView();
        page = shadowOf(webView);
        // getJavascriptInterface returns what was registered under that name, cast to the bridge's
        // dispatcher interface.
        android = (IBridgeFunctionDisposer) page.getJavascriptInterface("android");
    }

    @Test
    public void pageLoadsInjectsTheBridgeAndAnswersACall() {
        // Loading starts during setup, so the URL is already recorded without any idling.
        assertEquals("https://h5.example.test/index.html", page.getLastLoadedUrl());

        // The shadow never invokes the client itself, so onPageStarted is called directly. The
        // script evaluated then must contain the architect object's init call.
        page.getWebViewClient().onPageStarted(webView, "https://h5.example.test/index.html", null);
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("window.dgBridge.init()"));

        assertNotNull(android);
        // A successful setClipboardData comes back as res "1" with empty data under the same
        // callback key, "cbk_1". The reply is wrapped in if(window.dgBridge), so it does nothing
        // on a page without that object.
        android.bridgeInvoke("{\"callbackKey\":\"cbk_1\",\"action\":\"setClipboardData\",\"param\":{\"data\":\"hi\"}}");
        assertEquals("if(window.dgBridge) {window.dgBridge.__callback('cbk_1', {\"res\":\"1\",\"data\":{}});}",
                page.getLastEvaluatedJavascript());
    }

    @Test
    public void navigationBarTitleIsSetFromThePage() {
        // The title reaches the navigation bar without any idling; the reply and the title are
        // checked at once.
        android.bridgeInvoke("{\"callbackKey\":\"cbk_2\",\"action\":\"setNavigationBarTitle\",\"param\":{\"title\":\"Hello\"}}");
        assertTrue(page.getLastEvaluatedJavascript().contains("__callback('cbk_2', {\"res\":\"1\""));
        assertEquals("Hello", ((BridgeWebViewFragment) activity.getBridgeSource()).getNavigationBar().getTitleText().getText().toString());
    }

    @Test
    public void barKeepsItsHeightTheContentTheRestAndTheHomeTabBarSitsAtTheBottom() {
        // The idle lets the layout pass run, so heights and positions have values.
        shadowOf(Looper.getMainLooper()).idle();
        DGNavigationBar bar = ((BridgeWebViewFragment) activity.getBridgeSource()).getNavigationBar();
        View content = activity.findViewById(WebConstants.contentLayout);
        assertTrue(content.getHeight() > 0);
        // The content starts at the bar's bottom edge and ends at its parent's bottom, so it fills
        // all the height the bar leaves.
        assertEquals(bar.getBottom(), content.getTop());
        assertEquals(((View) content.getParent()).getHeight(), content.getBottom());

        // A separate home activity whose tab bar is given two items, "home" and "mine", each used
        // as both title and tag.
        BridgeHomePageActivity home = Robolectric.buildActivity(BridgeHomePageActivity.class).setup().get();
        DGTabBarMenuView tabBar = home.findViewById(WebConstants.tabBar);
        DGTabBarMenuBuilder tabs = new DGTabBarMenuBuilder();
        for (String tag : new String[]{"home", "mine"}) {
            DGTabBarMenuItemData tab = new DGTabBarMenuItemData();
            tab.setTitle(tag);
            tab.setTag(tag);
            tabs.addItem(tab);
        }
        tabBar.initialize(tabs);
        shadowOf(Looper.getMainLooper()).idle();
        // After initialize and a layout pass, the bar is exactly its menu height and sits flush
        // with its parent's bottom.
        assertEquals(tabBar.getMenuHeight(), tabBar.getHeight());
        assertEquals(((View) tabBar.getParent()).getHeight(), tabBar.getBottom());
    }

    @Test
    public void savedCookiesGoWithNativeRequests() throws Exception {
        // FrameworkFacade is initialised before the network manager is used.
        FrameworkFacade.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The cookie is stored for the host before saveCookies runs. The action names its domains
        // by host alone.
        CookieManager.getInstance().setCookie("https://h5.example.test/", "sid=abc");
        android.bridgeInvoke("{\"callbackKey\":\"cbk_3\",\"action\":\"saveCookies\",\"param\":{\"domainList\":[\"h5.example.test\"]}}");
        // The saveCookies reply is only checked after an idle of the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript().contains("__callback('cbk_3', {\"res\":\"1\""));

        // A native request with the bridge client and the cookie interceptor the config module adds.
        DGOkHttpManager.INSTANCE.addGlobalInterceptor(new BridgeCookieAddInterceptor());
        // A one-element array lets the lambda record the request, since a lambda can only capture
        // effectively final locals.
        Request[] sent = new Request[1];
        // This interceptor is added last on a copy of the bridge client, so it sees the request
        // after earlier interceptors have run. It answers with an empty 200 itself, so no network
        // call is made.
        DGOkHttpManager.INSTANCE.bridgeOkHttpClient().newBuilder().addInterceptor(chain -> {
            sent[0] = chain.request();
            return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1).code(200).message("").body(ResponseBody.create(null, "")).build();
        }).build().newCall(new Request.Builder().url("https://h5.example.test/api").build()).execute();
        // The Cookie header must carry exactly the saved pair "sid=abc".
        assertEquals("sid=abc", sent[0].header("Cookie"));
    }
}
