/*
 * Service table for one host. initMap registers IDGShareService with a constructor reference to
 * DGShareServiceImpl and true as the last argument. It builds no object itself, and it does not
 * call the parent's initMap.
 */
package com.bratetia.library.router.impl.service;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Services of the "share" host, from the @ServiceAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class ShareServiceGenerated extends ServiceTableImpl {

    @Override
    public String getHost() {
        return "share";
    }

    @Override
    public void initMap() {
        register(com.bratetia.module.base.service.IDGShareService.class, com.bratetia.module.share.DGShareServiceImpl::new, true);
    }
}
