/*
 * Configuration built through Builder: the private constructor copies each builder field into a
 * public final field. The Application is required up front, the providers default to null and both
 * lists default to empty ArrayLists.
 */
package platform.core.library.sdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import platform.core.app.engine.dispatch.Handler;
import platform.core.app.engine.dispatch.Interceptor;
import platform.core.app.engine.provider.Provider;

/**
 * What the SDK manager starts with: the providers and the dispatcher's interceptors/handlers.
 */
public final class SdkConfig {

    public final Application application;
    public final Provider baseProvider;
    public final Provider commonProvider;
    public final List<Interceptor> interceptors;
    public final List<Handler> handlers;

    private SdkConfig(Builder b) {
        this.application = b.application;
        this.baseProvider = b.baseProvider;
        this.commonProvider = b.commonProvider;
        this.interceptors = b.interceptors;
        this.handlers = b.handlers;
    }

    public static final class Builder {
        private final Application application;
        private Provider baseProvider;
        private Provider commonProvider;
        private List<Interceptor> interceptors = new ArrayList<>();
        private List<Handler> handlers = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setBaseProvider(Provider provider) {
            // A provider left unset stays null in the built config.
            this.baseProvider = provider;
            return this;
        }

        public Builder setCommonProvider(Provider provider) {
            this.commonProvider = provider;
            return this;
        }

        public Builder setInterceptors(List<Interceptor> interceptors) {
            // The caller's list is copied, so its later changes do not reach the config; a null
            // argument throws NullPointerException.
            this.interceptors = new ArrayList<>(interceptors);
            return this;
        }

        public Builder setHandlers(List<Handler> handlers) {
            this.handlers = new ArrayList<>(handlers);
            return this;
        }

        public SdkConfig build() {
            // build can be called more than once; each config gets the builder's values at that
            // moment.
            return new SdkConfig(this);
        }
    }
}
