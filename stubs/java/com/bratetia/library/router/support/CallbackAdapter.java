/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): a Callback whose methods do nothing. */
package com.bratetia.library.router.support;

import com.bratetia.library.router.impl.Callback;
import com.bratetia.library.router.impl.RouterErrorResult;
import com.bratetia.library.router.impl.RouterRequest;
import com.bratetia.library.router.impl.RouterResult;

public class CallbackAdapter implements Callback {
    @Override
    public void onSuccess(RouterResult result) {
    }

    @Override
    public void onError(RouterErrorResult errorResult) {
    }

    @Override
    public void onCancel(RouterRequest request) {
    }

    @Override
    public void onEvent(RouterResult result, RouterErrorResult errorResult) {
    }
}
