/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): a failed navigation and its cause. */
package com.bratetia.library.router.impl;

public class RouterErrorResult {

    public final Throwable error;
    public final RouterRequest originalRequest;

    public RouterErrorResult(RouterRequest originalRequest, Throwable error) {
        this.originalRequest = originalRequest;
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }

    public RouterRequest getOriginalRequest() {
        return originalRequest;
    }
}
