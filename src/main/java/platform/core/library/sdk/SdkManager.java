/*
 * Process-wide holder of the config passed to init and of the context SDKs run with. Every method
 * locks the instance, and both getters return null before init.
 */
package platform.core.library.sdk;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the SDK config of this start; the context SDKs run with comes from its base provider.
 */
public final class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private SdkConfig config;
    private Context sdkContext;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, SdkConfig config) {
        this.config = config;
        // A null baseProvider falls back to the Application itself, while a null config throws
        // here.
        this.sdkContext = config.baseProvider != null ? config.baseProvider.provide(application) : application;
    }

    public synchronized SdkConfig getConfig() {
        return config;
    }

    public synchronized Context getSdkContext() {
        return sdkContext;
    }
}
