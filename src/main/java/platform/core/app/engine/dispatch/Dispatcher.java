/*
 * Singleton registry of three lists (interceptors, hub services and handlers) filled through the
 * varargs add methods and read back as snapshots. Every access is synchronized on the instance,
 * and the lists keep registration order, duplicates included.
 */
package platform.core.app.engine.dispatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import platform.core.app.hub.service.HubService;

/**
 * Holds the app's event interceptors, hub services and handlers, registered at start.
 */
public final class Dispatcher {

    private static final Dispatcher INSTANCE = new Dispatcher();

    private final List<Interceptor> interceptors = new ArrayList<>();
    private final List<HubService> services = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void addInterceptors(Interceptor... list) {
        // Arrays.asList wraps the varargs array and addAll copies its elements, so later changes
        // to the caller's array do not reach the list.
        interceptors.addAll(Arrays.asList(list));
    }

    public synchronized void addServices(HubService... list) {
        services.addAll(Arrays.asList(list));
    }

    public synchronized void addHandlers(Handler... list) {
        handlers.addAll(Arrays.asList(list));
    }

    public synchronized List<Interceptor> getInterceptors() {
        // Returns a copy wrapped as unmodifiable, so callers can iterate while others register
        // without a ConcurrentModificationException, and cannot change the registry.
        return Collections.unmodifiableList(new ArrayList<>(interceptors));
    }

    public synchronized List<HubService> getServices() {
        return Collections.unmodifiableList(new ArrayList<>(services));
    }

    public synchronized List<Handler> getHandlers() {
        return Collections.unmodifiableList(new ArrayList<>(handlers));
    }
}
