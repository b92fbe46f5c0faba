/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): what a forward() reports: success, error or cancel, then onEvent with either. */
package com.bratetia.library.router.impl;

public interface Callback {
    default void onSuccess(RouterResult result) {
    }

    default void onError(RouterErrorResult errorResult) {
    }

    default void onCancel(RouterRequest request) {
    }

    default void onEvent(RouterResult result, RouterErrorResult errorResult) {
    }
}
