/*
 * Service table for one host. initMap registers IDGMediaService with a constructor reference to
 * MediaServiceImpl and false as the last argument. It builds no object itself, and it does not
 * call the parent's initMap.
 */
package com.bratetia.library.router.impl.service;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Services of the "media" host, from the @ServiceAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class MediaServiceGenerated extends ServiceTableImpl {

    @Override
    public String getHost() {
        return "media";
    }

    @Override
    public void initMap() {
        register(com.bratetia.module.base.service.IDGMediaService.class, com.bratetia.module.media.service.MediaServiceImpl::new, false);
    }
}
