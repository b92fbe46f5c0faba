/*
 * Route table for the "belrinor" host, which BelrinorModuleAppGenerated uses as its host too.
 * After the base initMap, it maps one key to an activity route.
 */
package com.bratetia.library.router.impl.route;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Routes of the "belrinor" host, from the @RouterAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class BelrinorRouterGenerated extends RouterTableImpl {

    @Override
    public String getHost() {
        return "belrinor";
    }

    @Override
    public void initMap() {
        super.initMap();
        // RouterBean.activity takes only the class, so this route has no custom intent builder.
        routerBeanMap.put("activity_meeting", RouterBean.activity(com.bratetia.module.belrinor.meeting.view.activity.SponsorMeetingActivity.class));
    }
}
