/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): the class name of a host's hand-written table ("bridge-x5" -> Bridge_x5<suffix>). */
package com.bratetia.library.router.impl;

import com.bratetia.library.router.cache.ClassCache;

public final class HostTables {

    private HostTables() {
    }

    public static String className(String pkg, String host, String suffix) {
        String name = host.replace('-', '_');
        if (!name.isEmpty()) {
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return pkg + "." + name + suffix;
    }

    public static Object load(String pkg, String host, String suffix) {
        return ClassCache.getOrCreate(className(pkg, host, suffix));
    }
}
