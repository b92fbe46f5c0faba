/*
 * Both arguments are ignored and false is returned, so no event is ever blocked here.
 */
package platform.core.app.engine.dispatch.impl;

import platform.core.app.engine.dispatch.Interceptor;

/**
 * Common interceptor of the dispatcher: lets every event through.
 */
public class CommonInterceptor implements Interceptor {
    @Override
    public boolean intercept(String event, Object data) {
        return false;
    }
}
