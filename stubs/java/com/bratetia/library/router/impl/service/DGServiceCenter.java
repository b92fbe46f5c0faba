/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): loads each host's service table when the host registers. */
package com.bratetia.library.router.impl.service;

import com.bratetia.library.router.impl.HostTables;

import java.util.HashMap;
import java.util.Map;

public final class DGServiceCenter {

    private static final DGServiceCenter INSTANCE = new DGServiceCenter();
    private final Map<String, ServiceTableImpl> tables = new HashMap<>();

    private DGServiceCenter() {
    }

    public static DGServiceCenter getInstance() {
        return INSTANCE;
    }

    public void register(String host) {
        Object table = HostTables.load("com.bratetia.library.router.impl.service", host, "ServiceGenerated");
        if (table instanceof ServiceTableImpl) {
            synchronized (this) {
                tables.put(host, (ServiceTableImpl) table);
            }
            ((ServiceTableImpl) table).onCreate();
        }
    }

    public void unregister(String host) {
        ServiceTableImpl table;
        synchronized (this) {
            table = tables.remove(host);
        }
        if (table != null) {
            table.onDestroy();
        }
    }
}
