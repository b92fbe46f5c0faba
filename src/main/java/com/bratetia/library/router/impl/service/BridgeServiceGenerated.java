/*
 * Service table for one host. initMap registers RequestContext and NetworkClient, each with a
 * constructor reference to its implementation and false as the last argument. It passes
 * references, so initMap itself builds no implementation object. Unlike the route tables, it does
 * not call the parent's initMap.
 */
package com.bratetia.library.router.impl.service;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Services of the "bridge" host, from the @ServiceAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class BridgeServiceGenerated extends ServiceTableImpl {

    @Override
    public String getHost() {
        return "bridge";
    }

    @Override
    public void initMap() {
        register(web.bridge.network.RequestContext.class, com.bratetia.module.bridge.service.impl.BridgeSystemServiceImpl::new, false);
        register(web.bridge.network.NetworkClient.class, com.bratetia.module.bridge.service.impl.BridgeNetworkServiceImpl::new, false);
    }
}
