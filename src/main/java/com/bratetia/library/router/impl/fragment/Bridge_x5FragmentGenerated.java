/*
 * Fragment table for the "bridge-x5" host. After the base initMap, one key is mapped to a factory
 * that builds a fragment from a Bundle.
 */
package com.bratetia.library.router.impl.fragment;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Fragments of the "bridge-x5" host, from the @FragmentAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class Bridge_x5FragmentGenerated extends FragmentTableImpl {

    @Override
    public String getHost() {
        return "bridge-x5";
    }

    @Override
    public void initMap() {
        super.initMap();
        // Each lookup creates a new BridgeX5WebViewFragment with the given bundle as its
        // arguments. Bridge_x5RouterGenerated maps the same key to an intent builder.
        fragmentMap.put("fragment_x5_web_view", bundle -> {
            com.bratetia.module.x5bridge.view.BridgeX5WebViewFragment fragment = new com.bratetia.module.x5bridge.view.BridgeX5WebViewFragment();
            fragment.setArguments(bundle);
            return fragment;
        });
    }
}
