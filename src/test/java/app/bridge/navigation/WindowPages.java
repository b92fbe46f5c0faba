/*
 * Helpers for the navigation tests that start the app's framework and bridge container, open
 * BridgeContainerActivity windows on a url, and call bridge functions on a window's page. startApp
 * must run before any window opens, so that the window stacks track each activity. call feeds a
 * request into the page's "android" JavaScript interface and returns the script the bridge
 * evaluated in answer.
 */
package app.bridge.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.bridge.view.BridgeWebViewFragment;
import com.telvirix.sdk.converter.gson.GsonConverterFactory;
import com.tencent.smtt.bridge.core.Bridge;
import com.tencent.smtt.bridge.core.BridgeConfig;
import com.tencent.smtt.bridge.core.interfaces.IBridgeFunctionDisposer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.common.utils.AppInfo;
import app.res.UserAgent;

/**
 * Windows of the bridge container for the navigation tests: the app started as its start does, and
 * pages opened in windows of one task, called as the page's script calls them.
 */
final class WindowPages {

    private WindowPages() {
    }

    /**
     * The url goes in the "open_url" extra; setup() runs the full lifecycle so the page's WebView
     * and bridge exist on return.
     */
    static BridgeContainerActivity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BridgeContainerActivity.class).putExtra("open_url", url);
        return Robolectric.buildActivity(BridgeContainerActivity.class, intent).setup().get();
    }

    static void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        // As the app's start does: the window stacks follow the activities from then on.
        FrameworkFacade.INSTANCE.init(app);
        // The bridge is configured with the app's user agent, a Gson converter and the named
        // runtime, architect and sync-prefix objects that the page's script uses.
        Bridge.createBridgeContainer(app, new BridgeConfig.Builder(app, UserAgent.INSTANCE.getUserAgent())
                .addConverterFactory(GsonConverterFactory.create())
                .ignoreCheckProviderFunction(UserAgent.INSTANCE.getUserAgent())
                .setBridgeRuntimeObject("dgRuntime")
                .setBridgeArchitectObject("dgBridge")
                .setBridgeSyncFunctionPrefix("dgBridgeCall")
                .build());
    }

    static String call(BridgeContainerActivity window, String action, String param) {
        // The window's bridge source is its BridgeWebViewFragment, whose source view is the
        // WebView whose shadow records the interfaces and evaluated scripts.
        ShadowWebView page = shadowOf((WebView) ((BridgeWebViewFragment) window.getBridgeSource()).sourceView());
        IBridgeFunctionDisposer android = (IBridgeFunctionDisposer) page.getJavascriptInterface("android");
        // The request carries a fixed callback key, the action and the raw param JSON, matching
        // the form the page's script sends.
        android.bridgeInvoke("{\"callbackKey\":\"cbk\",\"action\":\"" + action + "\",\"param\":" + param + "}");
        // The answer is evaluated from posted work, so the main looper is idled before the last
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }
}
