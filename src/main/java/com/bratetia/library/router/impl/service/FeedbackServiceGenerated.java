/*
 * Service table for one host. initMap registers IDGFeedbackService with a constructor reference to
 * DGFeedbackServiceImpl and true as the last argument. It builds no object itself, and it does not
 * call the parent's initMap.
 */
package com.bratetia.library.router.impl.service;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Services of the "feedback" host, from the @ServiceAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class FeedbackServiceGenerated extends ServiceTableImpl {

    @Override
    public String getHost() {
        return "feedback";
    }

    @Override
    public void initMap() {
        register(com.bratetia.module.base.service.IDGFeedbackService.class, com.bratetia.module.feedback.DGFeedbackServiceImpl::new, true);
    }
}
