/*
 * Route table for the "bridge" host. After the base initMap, two keys map straight to activity
 * classes and two map to lambdas that build an Intent from the routing request.
 */
package com.bratetia.library.router.impl.route;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Routes of the "bridge" host, from the @RouterAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class BridgeRouterGenerated extends RouterTableImpl {

    @Override
    public String getHost() {
        return "bridge";
    }

    @Override
    public void initMap() {
        super.initMap();
        // Both activity routes name a fixed class, so the target for these keys never depends on
        // the request.
        routerBeanMap.put("activity_bridge_main", RouterBean.activity(com.bratetia.module.bridge.view.BridgeHomePageActivity.class));
        routerBeanMap.put("activity_bridge", RouterBean.activity(com.bratetia.module.bridge.view.BridgeContainerActivity.class));
        // The intent lambdas run at lookup time, each asking a Kotlin companion object to build
        // the Intent from the request, so the target is chosen there, not by a fixed class.
        routerBeanMap.put("fragment_web_view", RouterBean.intent(request -> com.bratetia.module.bridge.view.BridgeContainerActivity.Companion.buildWebViewIntent(request)));
        // The same key is registered in BridgeFragmentGenerated, where it builds the fragment
        // itself instead of an intent.
        routerBeanMap.put("fragment_def_web_view", RouterBean.intent(request -> com.bratetia.module.bridge.view.BridgeWebViewFragment.Companion.buildRouteIntent(request)));
    }
}
