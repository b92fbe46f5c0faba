/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): base of a host's service table: initMap() registers each service's factory with DGServiceManager. */
package com.bratetia.library.router.impl.service;

import java.util.ArrayList;
import java.util.List;

public abstract class ServiceTableImpl {

    /** Service interfaces registered by this table (unregistered again on onDestroy). */
    protected final List<Class<?>> serviceList = new ArrayList<>();
    /** Service interfaces created as soon as the host registers (autoInit = true). */
    protected final List<Class<?>> autoInitList = new ArrayList<>();

    public abstract String getHost();

    public abstract void initMap();

    public void onCreate() {
        initMap();
        for (Class<?> service : autoInitList) {
            DGServiceManager.get(service);
        }
    }

    public void onDestroy() {
        for (Class<?> service : serviceList) {
            DGServiceManager.unregister(service);
        }
    }

    protected <T> void register(Class<T> service, DGServiceManager.Factory<? extends T> factory, boolean autoInit) {
        serviceList.add(service);
        if (autoInit) {
            autoInitList.add(service);
        }
        DGServiceManager.register(service, factory);
    }
}
