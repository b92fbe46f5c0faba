/*
 * Route table for the "bridge-x5" host. After the base initMap, one key maps to a lambda that
 * builds an Intent from the request.
 */
package com.bratetia.library.router.impl.route;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Routes of the "bridge-x5" host, from the @RouterAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class Bridge_x5RouterGenerated extends RouterTableImpl {

    @Override
    public String getHost() {
        return "bridge-x5";
    }

    @Override
    public void initMap() {
        super.initMap();
        // The companion's createRouteIntent runs on each lookup; BridgeFragmentGenerated's
        // counterpart for bridge-x5, Bridge_x5FragmentGenerated, uses this key to build the
        // fragment directly.
        routerBeanMap.put("fragment_x5_web_view", RouterBean.intent(request -> com.bratetia.module.x5bridge.view.BridgeX5WebViewFragment.Companion.createRouteIntent(request)));
    }
}
