/*
 * A test fixture that hosts a BridgeSourceFragment subclass in a Robolectric activity and acts as
 * its own script executor. open sets the package meta data and the bridge container with the names
 * the app uses, builds the activity, attaches the fragment, gives it a plain View as its source,
 * and creates the "android" function disposer for it. call sends one bridge invocation as JSON.
 * callJs records every script native sends, and last waits until one appears.
 */
package com.tencent.smtt.bridge.core.invoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.common.utils.AppInfo;
import com.telvirix.sdk.converter.gson.GsonConverterFactory;
import com.tencent.smtt.bridge.core.Bridge;
import com.tencent.smtt.bridge.core.BridgeConfig;
import com.tencent.smtt.bridge.core.BridgeSourceFragment;
import com.tencent.smtt.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.tencent.smtt.bridge.core.interfaces.IBridgeJSExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A page for the tests: the core's fragment source in an activity, with the bridge configured as
 * the app configures it; its script runner keeps what native sends into the page.
 */
public class BridgeTestPage extends BridgeSourceFragment<View> implements IBridgeJSExecutor {

    /**
     * The same host serves as the user agent tag in the meta data, as the host the container skips
     * checks for, and as the fragment's source host argument.
     */
    public static final String HOST = "yst";

    public final List<String> sent = new ArrayList<>();
    /**
     * Filled by the failure listener given to the container when the page is opened.
     */
    public final List<Throwable> failures = new ArrayList<>();
    public ActivityController<? extends FragmentActivity> activity;
    /** The page's "android" interface object. */
    public IBridgeFunctionDisposer android;

    public static BridgeTestPage open() {
        return open(FragmentActivity.class);
    }

    /** The page in an activity of the given type (functions that need an AppCompatActivity). */
    public static BridgeTestPage open(Class<? extends FragmentActivity> type) {
        return open(type, new BridgeTestPage());
    }

    /** The given page (a subclass that plays more of a page's roles) in an activity of the given type. */
    public static <P extends BridgeTestPage> P open(Class<? extends FragmentActivity> type, P page) {
        Application app = RuntimeEnvironment.getApplication();
        // As the app's start does: the app-wide helpers know the application and its activities.
        AppInfo.init(app);
        // The meta data is written into the package info the shadow keeps, so
        // BRIDGE_USER_AGENT_TAG reads as HOST.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("BRIDGE_USER_AGENT_TAG", HOST);
        Bridge.createBridgeContainer(app, new BridgeConfig.Builder(app, HOST)
                .ignoreCheckProviderFunction(HOST)
                .setBridgeArchitectObject("dgBridge")
                .setBridgeRuntimeObject("dgRuntime")
                .setBridgeSyncFunctionPrefix("dgBridgeCall")
                .addConverterFactory(GsonConverterFactory.create())
                .setFunctionFailureListener(page.failures::add)
                .build());
        // setup brings the activity to resumed before the fragment is added.
        page.activity = Robolectric.buildActivity(type).setup();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_SOURCE_HOST, HOST);
        page.setArguments(args);
        // commitNow attaches the fragment synchronously, so it is attached before the source view
        // and the disposer are set.
        page.activity.get().getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        page.mSourceView = new View(page.activity.get());
        // The page is passed as both arguments, so the disposer runs against this fragment and its
        // scripts go to callJs.
        page.android = Bridge.createFunctionDisposer(page, page);
        return page;
    }

    /** Calls action with the JSON param as the page's script does and returns the answer sent back. */
    public String call(String action, String param) throws InterruptedException {
        // Clearing first makes last return only an answer to this call.
        sent.clear();
        // The action and param are inserted as raw text, so param has to be valid JSON; the
        // callback key is always "cbk".
        android.bridgeInvoke("{\"callbackKey\":\"cbk\",\"action\":\"" + action + "\",\"param\":" + param + "}");
        return last();
    }

    public String last() throws InterruptedException {
        // Up to 200 rounds 10 ms apart, about two seconds, running the main looper each round. It
        // returns null if nothing arrives, and the most recent script if several do.
        for (int i = 0; i < 200 && sent.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    public View sourceView() {
        return mSourceView;
    }

    @Override
    public IBridgeJSExecutor getBridgeJSExecutor() {
        // Returning this page makes every script native sends land in sent.
        return this;
    }

    @Override
    public synchronized void callJs(String method) {
        sent.add(method);
    }

    @Override
    public void callJs(String method, ICallback callback) {
        // The callback is never invoked; the script is only recorded.
        callJs(method);
    }
}
