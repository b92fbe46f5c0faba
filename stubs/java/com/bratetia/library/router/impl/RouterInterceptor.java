/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): an interceptor of navigation: proceed with a (new) request, or end it through the callback. */
package com.bratetia.library.router.impl;

public interface RouterInterceptor {

    void intercept(Chain chain) throws Exception;

    interface Chain {
        RouterRequest request();

        Callback callback();

        void proceed(RouterRequest request);
    }

    interface Callback {
        void onSuccess(RouterResult result);

        void onError(Throwable error);
    }
}
