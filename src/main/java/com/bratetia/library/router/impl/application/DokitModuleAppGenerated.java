/*
 * Generated module-application entry for the "dokit" host. Unlike the other module classes,
 * initList only delegates to the base class and adds no provider. onCreate and onDestroy still
 * register the host with the five router centers and then unregister it, and onDestroy also clears
 * ClassCache.
 */
package com.bratetia.library.router.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;
import com.bratetia.library.router.cache.ClassCache;

@ComponentGeneratedAnno
@Keep
public final class DokitModuleAppGenerated extends ModuleApplicationImpl {

    @Override
    public void initList() {
        // Adds nothing beyond what super.initList puts in moduleAppList.
        super.initList();
    }

    @Override
    public String getHost() {
        return "dokit";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // Registration runs after super.onCreate; onDestroy removes the same host from the same
        // centers in the same order.
        com.bratetia.library.router.impl.DGRouterCenter.getInstance().register(getHost());
        com.bratetia.library.router.impl.service.DGServiceCenter.getInstance().register(getHost());
        com.bratetia.library.router.impl.interceptor.DGInterceptorCenter.getInstance().register(getHost());
        com.bratetia.library.router.impl.DGRouterDegradeCenter.getInstance().register(getHost());
        com.bratetia.library.router.impl.fragment.DGFragmentCenter.getInstance().register(getHost());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.bratetia.library.router.impl.DGRouterCenter.getInstance().unregister(getHost());
        com.bratetia.library.router.impl.service.DGServiceCenter.getInstance().unregister(getHost());
        com.bratetia.library.router.impl.interceptor.DGInterceptorCenter.getInstance().unregister(getHost());
        com.bratetia.library.router.impl.DGRouterDegradeCenter.getInstance().unregister(getHost());
        com.bratetia.library.router.impl.fragment.DGFragmentCenter.getInstance().unregister(getHost());
        // Called with no host, so nothing in the call limits the clear to dokit.
        ClassCache.clear();
    }
}
