/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): cache of the table classes the centers load by name. */
package com.bratetia.library.router.cache;

import java.util.HashMap;
import java.util.Map;

public final class ClassCache {

    private static final Map<String, Object> CACHE = new HashMap<>();

    private ClassCache() {
    }

    /** Creates (once) the class of that name, or null when there is none. */
    public static synchronized Object getOrCreate(String className) {
        if (CACHE.containsKey(className)) {
            return CACHE.get(className);
        }
        Object instance = null;
        try {
            instance = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // no table for this host
        }
        CACHE.put(className, instance);
        return instance;
    }

    public static synchronized void clear() {
        CACHE.clear();
    }
}
