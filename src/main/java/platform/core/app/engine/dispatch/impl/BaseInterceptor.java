/*
 * intercept always returns false, so nothing is stopped; subclasses can override it to block
 * chosen events.
 */
package platform.core.app.engine.dispatch.impl;

import platform.core.app.engine.dispatch.Interceptor;

/**
 * Base interceptor of the dispatcher: lets every event through.
 */
public class BaseInterceptor implements Interceptor {
    @Override
    public boolean intercept(String event, Object data) {
        return false;
    }
}
