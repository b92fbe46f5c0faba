/*
 * Route table for one host. getHost names the host. initMap first runs the parent's initMap, then
 * maps activity_map_tx to a RouterBean that opens MapNavigateActivity, given by its class object.
 */
package com.bratetia.library.router.impl.route;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Routes of the "map" host, from the @RouterAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class MapRouterGenerated extends RouterTableImpl {

    @Override
    public String getHost() {
        return "map";
    }

    @Override
    public void initMap() {
        super.initMap();
        routerBeanMap.put("activity_map_tx", RouterBean.activity(com.bratetia.module.map.ui.MapNavigateActivity.class));
    }
}
