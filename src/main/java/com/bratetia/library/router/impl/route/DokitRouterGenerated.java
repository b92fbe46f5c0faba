/*
 * Route table for one host. getHost names the host. initMap first runs the parent's initMap, then
 * maps the key fragment_qr_code to a RouterBean that builds an Intent from each request through
 * QrCodeFragment's companion.
 */
package com.bratetia.library.router.impl.route;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Routes of the "dokit" host, from the @RouterAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class DokitRouterGenerated extends RouterTableImpl {

    @Override
    public String getHost() {
        return "dokit";
    }

    @Override
    public void initMap() {
        super.initMap();
        // The lambda runs once per request, so filling the map builds no Intent.
        routerBeanMap.put("fragment_qr_code", RouterBean.intent(request -> com.bratetia.library.doraemonkit.QrCodeFragment.Companion.buildRouteIntent(request)));
    }
}
