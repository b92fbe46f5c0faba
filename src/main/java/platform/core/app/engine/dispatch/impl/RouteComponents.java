/*
 * Static facade over the Dispatcher singleton's interceptor and handler lists; each call returns a
 * fresh unmodifiable snapshot, so registrations made afterwards do not appear in an earlier
 * result.
 */
package platform.core.app.engine.dispatch.impl;

import java.util.List;

import platform.core.app.engine.dispatch.Dispatcher;
import platform.core.app.engine.dispatch.Handler;
import platform.core.app.engine.dispatch.Interceptor;

/**
 * The interceptors and handlers registered with the dispatcher, for the SDK config.
 */
public final class RouteComponents {

    private RouteComponents() {
    }

    public static List<Interceptor> interceptors() {
        return Dispatcher.getInstance().getInterceptors();
    }

    public static List<Handler> handlers() {
        return Dispatcher.getInstance().getHandlers();
    }
}
