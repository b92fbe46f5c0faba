/*
 * Sends onAppEnterBackground to the page whenever any activity stops, with isViewAppear true only
 * when that activity is the page's own context. The activity listener and the lifecycle callback
 * are built once per function instance under a class lock. The callback is then registered on
 * every subscribing source, and on a source's destroy it removes the shared activity listener from
 * the app.
 */
package app.bridge.func;

import android.app.Activity;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceLifecycleCallback;
import com.tencent.smtt.bridge.api.JSEventFunction;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import core.util.ActivityTracker;
import app.common.utils.AppInfo;

import json.JsonObject2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class OnAppEnterBackgroundFunction extends JSEventFunction<JsonObject2> {
    public ActivityTracker.ActivityListener listener;
    public IBridgeSourceLifecycleCallback lifecycleCallback;

    @Override
    public JSFunctionResp run(IBridgeSource source,
                              Event<JsonObject2> data) {
        // The unlocked check skips locking once both exist; each field is checked again inside the
        // lock so only the missing one is built.
        if (listener == null || lifecycleCallback == null) {
            synchronized (OnAppEnterBackgroundFunction.class) {
                if (listener == null) {
                    listener = new ActivityTracker.ActivityListener() {
                        @Override
                        public void onActivityStarted(Activity activity) {
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                            // source here is the one passed to the run that built the listener;
                            // later subscribers reuse that same listener.
                            boolean isAppear = Objects.equals(source.context(), activity);
                            Map<String, Object> map = new HashMap<>();
                            map.put("isViewAppear", isAppear);
                            source.eventController().fireEvent(source, funcName(),
                                    createMapEventData(map), true);
                        }
                    };
                    AppInfo.addActivityLifecycleListener(listener);
                }
                if (lifecycleCallback == null) {
                    lifecycleCallback = new IBridgeSourceLifecycleCallback.Impl() {
                        @Override
                        public void onDestroy(IBridgeSource source) {
                            super.onDestroy(source);
                            AppInfo.removeActivityLifecycleListener(listener);
                        }
                    };
                }
            }
        }
        // Registered on every call, including repeat calls from the same source.
        source.uiController().registerSourceLifecycleCallback(lifecycleCallback);
        // The response is whatever the base event handling returns.
        return super.run(source, data);
    }

    @Override
    public String funcName() {
        return "onAppEnterBackground";
    }
}
