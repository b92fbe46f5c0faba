/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): the entry: with(..).host(..).path(..)/url(..).putX(..).forward(callback), and with(fragmentName).navigate(). */
package com.bratetia.library.router.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.bratetia.library.router.impl.fragment.DGFragmentCenter;
import com.bratetia.library.router.impl.interceptor.DGInterceptorCenter;
import com.bratetia.library.router.status.ComponentActivityStack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DGRouter {

    private static Application application;

    private DGRouter() {
    }

    /** Called once by the start before any module registers. */
    public static void init(Application app) {
        if (application == null) {
            application = app;
            app.registerActivityLifecycleCallbacks(ComponentActivityStack.getInstance());
        }
    }

    public static Application getApplication() {
        return application;
    }

    /** Without a context the request goes from the application (the home page interceptor adds NEW_TASK then). */
    public static Navigator with() {
        return new Navigator(application, null);
    }

    public static Navigator with(Context context) {
        return new Navigator(context, null);
    }

    public static Navigator with(Fragment fragment) {
        return new Navigator(null, fragment);
    }

    public static FragmentNavigator with(String fragmentName) {
        return new FragmentNavigator(fragmentName);
    }

    /** Builds a request and runs it through the global interceptors to its route. */
    public static final class Navigator extends RouterRequest.BaseBuilder<Navigator> {

        Navigator(Context context, Fragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        public RouterRequest build() {
            return new RouterRequest(this);
        }

        public void forward() {
            forward(null);
        }

        public void forward(Callback callback) {
            RouterRequest request;
            try {
                request = build();
            } catch (RuntimeException e) {
                Callback cb = callback;
                if (cb != null) {
                    RouterErrorResult error = new RouterErrorResult(null, e);
                    cb.onError(error);
                    cb.onEvent(null, error);
                }
                return;
            }
            List<RouterInterceptor> interceptors = new ArrayList<>(DGInterceptorCenter.getInstance().getGlobalInterceptors());
            interceptors.add(new RouteInterceptor());
            new RealChain(request, interceptors, 0, new Finisher(request, callback)).proceed(request);
        }
    }

    /** Creates a named fragment with the given arguments. */
    public static final class FragmentNavigator {
        private final String name;
        private final Bundle bundle = new Bundle();

        FragmentNavigator(String name) {
            this.name = name;
        }

        public FragmentNavigator putString(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public FragmentNavigator putBoolean(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public FragmentNavigator putInt(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        public FragmentNavigator putSerializable(String key, Serializable value) {
            bundle.putSerializable(key, value);
            return this;
        }

        public FragmentNavigator putParcelable(String key, Parcelable value) {
            bundle.putParcelable(key, value);
            return this;
        }

        public FragmentNavigator putAll(Bundle extras) {
            if (extras != null) {
                bundle.putAll(extras);
            }
            return this;
        }

        /** The fragment, or null when no module registered that name. */
        @SuppressWarnings("unchecked")
        public <T> T navigate() {
            return (T) DGFragmentCenter.getInstance().create(name, bundle);
        }
    }

    /** Reports the end of a request once, to the caller's callback. */
    private static final class Finisher implements RouterInterceptor.Callback {
        private final RouterRequest original;
        private final Callback callback;
        private boolean done;

        Finisher(RouterRequest original, Callback callback) {
            this.original = original;
            this.callback = callback;
        }

        /**
         * The Finisher reports only success or error, and nothing in this stub calls the caller's
         * onCancel. The Component-style router instead reports a cancel when a request is
         * cancelled before it ends.
         */
        @Override
        public void onSuccess(RouterResult result) {
            if (done) {
                return;
            }
            done = true;
            if (callback != null) {
                callback.onSuccess(result);
                callback.onEvent(result, null);
            }
        }

        @Override
        public void onError(Throwable error) {
            if (done) {
                return;
            }
            done = true;
            if (callback != null) {
                RouterErrorResult errorResult = new RouterErrorResult(original, error);
                callback.onError(errorResult);
                callback.onEvent(null, errorResult);
            }
        }
    }

    private static final class RealChain implements RouterInterceptor.Chain {
        private final RouterRequest request;
        private final List<RouterInterceptor> interceptors;
        private final int index;
        private final RouterInterceptor.Callback callback;

        RealChain(RouterRequest request, List<RouterInterceptor> interceptors, int index, RouterInterceptor.Callback callback) {
            this.request = request;
            this.interceptors = interceptors;
            this.index = index;
            this.callback = callback;
        }

        @Override
        public RouterRequest request() {
            return request;
        }

        @Override
        public RouterInterceptor.Callback callback() {
            return callback;
        }

        @Override
        public void proceed(RouterRequest next) {
            if (index >= interceptors.size()) {
                callback.onError(new IllegalStateException("no interceptor left for " + next));
                return;
            }
            RealChain chain = new RealChain(next, interceptors, index + 1, callback);
            try {
                interceptors.get(index).intercept(chain);
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }

    /** The last step: finds the route of host/path and starts it. */
    private static final class RouteInterceptor implements RouterInterceptor {
        @Override
        public void intercept(Chain chain) {
            RouterRequest request = chain.request();
            RouterInterceptor.Callback callback = chain.callback();
            Intent intent = DGRouterCenter.getInstance().createIntent(request);
            if (intent == null) {
                callback.onError(new IllegalStateException("no route for " + request.uri));
                return;
            }
            Context context = request.getContext();
            if (context == null) {
                context = ComponentActivityStack.getInstance().getTopActivity();
            }
            if (context == null) {
                context = application;
            }
            intent.putExtras(request.bundle);
            for (int flag : request.intentFlags) {
                intent.addFlags(flag);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                if (request.fragment != null && request.context == null) {
                    request.fragment.startActivity(intent);
                } else {
                    context.startActivity(intent);
                }
            } catch (RuntimeException e) {
                callback.onError(e);
                return;
            }
            if (request.afterStartAction != null) {
                request.afterStartAction.run();
            }
            callback.onSuccess(new RouterResult(request, request));
        }
    }
}
