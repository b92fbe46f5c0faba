/*
 * Route table for one host. getHost names the host. initMap first runs the parent's initMap, then
 * maps activity_live_rtsp_player to a RouterBean that opens VideoPlayerActivity, given by its
 * class object.
 */
package com.bratetia.library.router.impl.route;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Routes of the "player" host, from the @RouterAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class PlayerRouterGenerated extends RouterTableImpl {

    @Override
    public String getHost() {
        return "player";
    }

    @Override
    public void initMap() {
        super.initMap();
        routerBeanMap.put("activity_live_rtsp_player", RouterBean.activity(com.bratetia.module.player.view.VideoPlayerActivity.class));
    }
}
