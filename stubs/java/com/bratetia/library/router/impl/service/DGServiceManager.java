/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): the service registry: one lazily created instance per service interface. */
package com.bratetia.library.router.impl.service;

import java.util.HashMap;
import java.util.Map;

public final class DGServiceManager {

    public interface Factory<T> {
        T create();
    }

    private static final Map<Class<?>, Factory<?>> FACTORIES = new HashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private DGServiceManager() {
    }

    public static synchronized <T> void register(Class<T> service, Factory<? extends T> factory) {
        FACTORIES.put(service, factory);
        INSTANCES.remove(service);
    }

    public static synchronized void unregister(Class<?> service) {
        FACTORIES.remove(service);
        INSTANCES.remove(service);
    }

    /** The service, or null when no registered module provides it. */
    public static <T> T get(Class<T> service) {
        Factory<?> factory;
        synchronized (DGServiceManager.class) {
            Object instance = INSTANCES.get(service);
            if (instance != null) {
                return service.cast(instance);
            }
            factory = FACTORIES.get(service);
        }
        if (factory == null) {
            return null;
        }
        // created outside the lock: a service may look up others while it is made
        Object created = factory.create();
        synchronized (DGServiceManager.class) {
            Object existing = INSTANCES.get(service);
            if (existing != null) {
                return service.cast(existing);
            }
            if (FACTORIES.get(service) == factory) {
                INSTANCES.put(service, created);
            }
        }
        return service.cast(created);
    }

    /** The service; throws when no registered module provides it. */
    public static <T> T requiredGet(Class<T> service) {
        T instance = get(service);
        if (instance == null) {
            throw new IllegalStateException("no service registered for " + service.getName());
        }
        return instance;
    }
}
