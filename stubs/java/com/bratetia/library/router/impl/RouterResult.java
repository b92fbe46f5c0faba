/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): a finished navigation. */
package com.bratetia.library.router.impl;

public class RouterResult {

    public final RouterRequest originalRequest;
    public final RouterRequest finalRequest;

    public RouterResult(RouterRequest originalRequest, RouterRequest finalRequest) {
        this.originalRequest = originalRequest;
        this.finalRequest = finalRequest;
    }

    public RouterRequest getOriginalRequest() {
        return originalRequest;
    }

    public RouterRequest getFinalRequest() {
        return finalRequest;
    }
}
