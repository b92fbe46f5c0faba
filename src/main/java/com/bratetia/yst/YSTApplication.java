/*
 * Application class that wires up the app's platform services at process start. attachBaseContext
 * fills the context holder and registers runAfterAttach as the LaunchInitializer callback.
 * onCreate hands the app to LaunchInitializer and then sets the ServiceHub mode. initServices,
 * reached through that callback, runs initSdks on the calling thread, then queues storage and
 * background setup on TaskExecutor along with a delayed hook.
 */
package com.bratetia.yst;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bratetia.library.adapter.ActivityStatusManager;
import com.bratetia.yst.common.app.BaseApplication;
import com.tencent.bugly.crashreport.CrashReport;

import platform.core.app.auth.AuthManager;
import platform.core.app.engine.EngineManager;
import platform.core.app.engine.dispatch.Dispatcher;
import platform.core.app.engine.dispatch.impl.BaseHandler;
import platform.core.app.engine.dispatch.impl.BaseInterceptor;
import platform.core.app.engine.dispatch.impl.CommonHandler;
import platform.core.app.engine.dispatch.impl.CommonInterceptor;
import platform.core.app.engine.dispatch.impl.RouteComponents;
import platform.core.app.engine.provider.BaseProvider;
import platform.core.app.engine.provider.CommonProvider;
import platform.core.app.engine.route.RouteInitializer;
import platform.core.app.hub.HubOptions;
import platform.core.app.hub.ServiceHub;
import platform.core.app.hub.service.builtin.BaseService;
import platform.core.app.hub.service.builtin.CommonService;
import platform.core.app.hub.service.builtin.ExtraService;
import platform.core.library.background.BackgroundInitializer;
import platform.core.library.extension.ExtensionManager;
import platform.core.library.module.config.ModuleConfig;
import platform.core.library.module.config.ModuleManager;
import platform.core.library.runtime.RuntimeState;
import platform.core.library.sdk.SdkConfig;
import platform.core.library.sdk.SdkManager;
import platform.core.library.startup.AppContextHolder;
import platform.core.library.startup.LaunchInitializer;
import platform.core.library.storage.StorageManager;
import app.util.TaskExecutor;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class YSTApplication extends BaseApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // AppContextHolder gets this application before the callback below is registered, so it is
        // already set whenever initServices is triggered through that callback.
        AppContextHolder.getInstance().init(this);
        LaunchInitializer.getInstance().setInitCallback(this::runAfterAttach);
    }

    /**
     * Called by LaunchInitializer through the callback set in attachBaseContext.
     */
    private void runAfterAttach(Context base) {
        initServices();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LaunchInitializer.getInstance().onAppCreate(this);
        ServiceHub.setMode(RuntimeState.getInstance().getMode());
    }

    public void initServices() {
        // initSdks runs synchronously first, so the async work and the delayed hook are queued
        // only after it returns.
        initSdks();
        TaskExecutor.runAsync(this::initAsyncSdks);
        TaskExecutor.runDelayed(5000, this::onDelayedInit);

    }

    public final void onDelayedInit() {
    }

    /**
     * Runs on TaskExecutor's async path, so StorageManager and BackgroundInitializer may still be
     * initializing after initSdks has finished.
     */
    public final void initAsyncSdks() {
        StorageManager.getInstance().init(this);
        BackgroundInitializer.init(this);
    }

    public final void initSdks() {
        // When RuntimeState is not ready, every step below is skipped, including crash reporting
        // setup.
        if (RuntimeState.getInstance().isReady()) {
            ModuleManager.getInstance().init(this, new ModuleConfig.Builder().build());
            // This adapter's isLoggable returns false for every call, so Logger output routed
            // through it is dropped.
            Logger.addLogAdapter(new AndroidLogAdapter() {
                @Override
                public boolean isLoggable(int tag, @Nullable String message) {
                    return false;
                }
            });
            // ServiceHub is prepared here but initialized only after the dispatcher, engine,
            // lifecycle and auth setup further down.
            ServiceHub.getInstance().prepare(this);
            RouteInitializer.init();
            // Interceptors, services and handlers are all registered with Dispatcher before
            // EngineManager.init runs.
            Dispatcher.getInstance().addInterceptors(new BaseInterceptor(), new CommonInterceptor());
            Dispatcher.getInstance().addServices(new BaseService(), new CommonService(), new ExtraService());
            Dispatcher.getInstance().addHandlers(new BaseHandler(), new CommonHandler());
            EngineManager.getInstance().init(this);
            // ActivityStatusManager is registered both as a process lifecycle observer and as an
            // activity lifecycle callback, so it gets app-level and per-activity events.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(ActivityStatusManager.getInstance());
            registerActivityLifecycleCallbacks(ActivityStatusManager.getInstance());
            AuthManager.getInstance().init(this);

            ServiceHub.getInstance().init(this, new HubOptions.Builder().build());
            ExtensionManager.getInstance().init(this);

            // The SDK config bundles both providers and the interceptor and handler lists from
            // RouteComponents before SdkManager.init receives it.
            SdkManager sdkFactory = SdkManager.getInstance();
            SdkConfig.Builder builder = new SdkConfig.Builder(this);
            builder.setBaseProvider(new BaseProvider());
            builder.setCommonProvider(new CommonProvider());
            builder.setInterceptors(RouteComponents.interceptors());
            builder.setHandlers(RouteComponents.handlers());
            sdkFactory.init(this, builder.build());
            CrashReport.initCrashReport(this);
        }
    }

}
