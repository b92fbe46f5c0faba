/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): base of a host's route table (path -> RouterBean), filled by initMap(). */
package com.bratetia.library.router.impl.route;

import java.util.HashMap;
import java.util.Map;

public abstract class RouterTableImpl {

    protected final Map<String, RouterBean> routerBeanMap = new HashMap<>();

    public abstract String getHost();

    public void initMap() {
    }

    public Map<String, RouterBean> getRouterMap() {
        if (routerBeanMap.isEmpty()) {
            initMap();
        }
        return routerBeanMap;
    }
}
