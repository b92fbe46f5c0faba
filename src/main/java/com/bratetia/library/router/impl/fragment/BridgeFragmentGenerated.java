/*
 * Fragment table for the "bridge" host. initMap lets the base class set up fragmentMap and then
 * maps one key to a factory that turns a Bundle into a new fragment.
 */
package com.bratetia.library.router.impl.fragment;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Fragments of the "bridge" host, from the @FragmentAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class BridgeFragmentGenerated extends FragmentTableImpl {

    @Override
    public String getHost() {
        return "bridge";
    }

    @Override
    public void initMap() {
        super.initMap();
        // Each run of the lambda builds a new BridgeWebViewFragment with the bundle as its
        // arguments. BridgeRouterGenerated maps the same key to an intent builder.
        fragmentMap.put("fragment_def_web_view", bundle -> {
            com.bratetia.module.bridge.view.BridgeWebViewFragment fragment = new com.bratetia.module.bridge.view.BridgeWebViewFragment();
            fragment.setArguments(bundle);
            return fragment;
        });
    }
}
