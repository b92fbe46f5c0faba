/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): degrade routes of the hosts; no module in this app declares one, so it only tracks the hosts. */
package com.bratetia.library.router.impl;

import java.util.HashSet;
import java.util.Set;

public final class DGRouterDegradeCenter {

    private static final DGRouterDegradeCenter INSTANCE = new DGRouterDegradeCenter();
    private final Set<String> hosts = new HashSet<>();

    private DGRouterDegradeCenter() {
    }

    public static DGRouterDegradeCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        hosts.add(host);
    }

    public synchronized void unregister(String host) {
        hosts.remove(host);
    }
}
