/*
 * Checks what X5BridgeWebView evaluates when its web client reports a finished page. A proxy
 * config service supplies two inject entries with wildcard patterns, and only the one matching the
 * page's host should be injected. An anonymous subclass records every evaluateJavascript call
 * instead of running it. The test calls onPageFinished on the shadowed inner WebView's client
 * directly.
 */
package com.bratetia.yst.webcontainer.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.BridgeInjectConfigBean;
import com.tencent.smtt.sdk.ValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.util.HashUtils;

/**
 * The older X5 web view: when a page has finished it runs the bridge scripts, the configured
 * scripts whose pattern matches the page, and then the bridge's init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class X5BridgeWebViewTest {

    private static BridgeInjectConfigBean inject(String url, String pattern) {
        // The bean is built from a freshly obtained Parcel, and then its url and pattern are set
        // through setters.
        BridgeInjectConfigBean bean = new BridgeInjectConfigBean(android.os.Parcel.obtain());
        bean.setInjectUrl(url);
        bean.setPattern(pattern);
        return bean;
    }

    @Test
    public void finishedPageGetsBridgeScriptsMatchingInjectsAndInit() {
        List<BridgeInjectConfigBean> injects = Arrays.asList(
                inject("https://cdn.example.test/a.js", "*h5.example.test*"),
                inject("https://cdn.example.test/b.js", "*other.test*"));
        // The proxy answers getInjectList with the two beans and returns null for every other
        // method of the service.
        DGServiceManager.register(IDGConfigService.class, () -> (IDGConfigService) Proxy.newProxyInstance(
                IDGConfigService.class.getClassLoader(), new Class<?>[]{IDGConfigService.class},
                (proxy, method, args) -> method.getName().equals("getInjectList") ? injects : null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> scripts = new ArrayList<>();
        // The override keeps the scripts in the order the view evaluates them and never runs them.
        X5BridgeWebView view = new X5BridgeWebView(activity) {
            @Override
            public void evaluateJavascript(String js, ValueCallback<String> callback) {
                scripts.add(js);
            }
        };
        android.webkit.WebView inner = (android.webkit.WebView) view.getView();
        shadowOf(inner).getWebViewClient().onPageFinished(inner, "https://h5.example.test/index.html");

        // Five scripts are expected: the bridge scripts at 0 to 2, the a.js inject at 3 and init
        // at 4. The *other.test* pattern does not match the h5 page, so b.js adds nothing.
        assertEquals(5, scripts.size());
        assertTrue(scripts.get(0).contains("window.dgRuntime"));
        assertTrue(scripts.get(2).contains("window[bridgeName]"));
        // The inject script has to carry both the url's hash and the url itself, each in single
        // quotes.
        assertTrue(scripts.get(3), scripts.get(3).contains("'" + HashUtils.hash("https://cdn.example.test/a.js") + "'")
                && scripts.get(3).contains("'https://cdn.example.test/a.js'"));
        assertEquals("if(window.dgBridge) {window.dgBridge.init();}", scripts.get(4));
    }
}
