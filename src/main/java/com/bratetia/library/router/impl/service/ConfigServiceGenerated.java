/*
 * Service table for one host. initMap registers IDGConfigService with a constructor reference to
 * DGConfigServiceImpl and true as the last argument. It builds no object itself, and it does not
 * call the parent's initMap.
 */
package com.bratetia.library.router.impl.service;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Services of the "config" host, from the @ServiceAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class ConfigServiceGenerated extends ServiceTableImpl {

    @Override
    public String getHost() {
        return "config";
    }

    @Override
    public void initMap() {
        register(com.bratetia.module.base.service.IDGConfigService.class, com.bratetia.module.config.DGConfigServiceImpl::new, true);
    }
}
