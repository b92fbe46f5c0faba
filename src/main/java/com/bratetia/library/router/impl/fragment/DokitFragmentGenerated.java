/*
 * Fragment table for the "dokit" host. After the base initMap, it maps one key to a factory lambda
 * that builds a fragment from a Bundle.
 */
package com.bratetia.library.router.impl.fragment;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Fragments of the "dokit" host, from the @FragmentAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class DokitFragmentGenerated extends FragmentTableImpl {

    @Override
    public String getHost() {
        return "dokit";
    }

    @Override
    public void initMap() {
        super.initMap();
        // Each call creates a new QrCodeFragment and sets the bundle as its arguments; no instance
        // is cached or reused.
        fragmentMap.put("fragment_qr_code", bundle -> {
            com.bratetia.library.doraemonkit.QrCodeFragment fragment = new com.bratetia.library.doraemonkit.QrCodeFragment();
            fragment.setArguments(bundle);
            return fragment;
        });
    }
}
