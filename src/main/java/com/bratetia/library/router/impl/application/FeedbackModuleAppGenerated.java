/*
 * Generated module-application entry for the "feedback" host. initList adds
 * DGFeedbackModuleProvider once the base class has filled moduleAppList. onCreate calls the base
 * onCreate and then registers the host with the five router centers. onDestroy calls the base
 * onDestroy, unregisters the host from those same centers and finally clears ClassCache. Each
 * override relies on its super call having already run.
 */
package com.bratetia.library.router.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;
import com.bratetia.library.router.cache.ClassCache;
import com.bratetia.library.router.impl.DGRouterCenter;
import com.bratetia.library.router.impl.DGRouterDegradeCenter;
import com.bratetia.library.router.impl.fragment.DGFragmentCenter;
import com.bratetia.library.router.impl.interceptor.DGInterceptorCenter;
import com.bratetia.library.router.impl.service.DGServiceCenter;
import com.bratetia.module.feedback.DGFeedbackModuleProvider;

/**
 * @description: 自动生成的 module 模块启动代码，请勿修改
 */
@ComponentGeneratedAnno
@Keep
public final class FeedbackModuleAppGenerated extends ModuleApplicationImpl {


    @Override
    public void initList() {
        super.initList();
        
        // The feedback provider is appended after whatever super.initList() adds.
        moduleAppList.add(new DGFeedbackModuleProvider());
        
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        // Each center is keyed by getHost(), which is the same call onDestroy uses to unregister.
        DGRouterCenter.getInstance().register(getHost());
        
        
        // These four calls follow the router registration and take the same host key.
        DGServiceCenter.getInstance().register(getHost());
        DGInterceptorCenter.getInstance().register(getHost());
        DGRouterDegradeCenter.getInstance().register(getHost());
        DGFragmentCenter.getInstance().register(getHost());
    }

    @Override
    public void onDestroy() {
        // The base onDestroy runs before the centers are touched, just as the base onCreate runs
        // before registration.
        super.onDestroy();
        // Unregisters the centers in the same order onCreate registered them.
        DGRouterCenter.getInstance().unregister(getHost());
        DGServiceCenter.getInstance().unregister(getHost());
        DGInterceptorCenter.getInstance().unregister(getHost());
        DGRouterDegradeCenter.getInstance().unregister(getHost());
        DGFragmentCenter.getInstance().unregister(getHost());
        // This call takes no host argument, so the clear is not limited to this module.
        ClassCache.clear();
    }

    /**
     * A fixed literal, so every call returns the same key, and the register and unregister calls
     * always agree.
     */
    @Override
    public String getHost() {
        return "feedback";
    }

    /**
     * Returns 0 like the other module applications shown, so priority alone gives them no order.
     */
    @Override
    public int getPriority() {
        return 0;
    }
}
