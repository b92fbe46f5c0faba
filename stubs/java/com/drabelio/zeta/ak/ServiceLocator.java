/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK's service registry: services by type; none
 * is registered in this app, so lookups answer null.
 */
package com.drabelio.zeta.ak;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
