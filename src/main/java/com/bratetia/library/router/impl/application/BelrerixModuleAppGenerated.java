/*
 * Generated module-application entry for the "belrerix" host. initList lets the base class prepare
 * moduleAppList and then appends this module's provider. onCreate runs the base onCreate and then
 * registers the host with DGRouterCenter, DGServiceCenter, DGInterceptorCenter,
 * DGRouterDegradeCenter and DGFragmentCenter. onDestroy runs the base onDestroy, removes the host
 * from those same centers and then clears ClassCache. Every method calls super first, so the base
 * class's work always comes before this module's own steps.
 */
package com.bratetia.library.router.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;
import com.bratetia.library.router.cache.ClassCache;

@ComponentGeneratedAnno
@Keep
public final  class BelrerixModuleAppGenerated extends ModuleApplicationImpl {

    @Override
    public void initList() {
        super.initList();
        // Adds the belrerix (PKI) provider after super.initList() has prepared the list.
        moduleAppList.add(new com.bratetia.module.belrerix.DGBelrerixModuleProvider());
    }

    @Override
    public String getHost() {
        // Every register and unregister call reads this key, so both sides always match.
        return "belrerix";
    }

    /**
     * Every generated module application shown here returns 0, so this value alone does not order
     * them.
     */
    @Override
    public int getPriority() {
        // Loaded after the config, common and bridge modules.
        return 0;
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // Registers the host with five centers once the base onCreate has run.
        com.bratetia.library.router.impl.DGRouterCenter.getInstance().register(getHost());
        com.bratetia.library.router.impl.service.DGServiceCenter.getInstance().register(getHost());
        com.bratetia.library.router.impl.interceptor.DGInterceptorCenter.getInstance().register(getHost());
        com.bratetia.library.router.impl.DGRouterDegradeCenter.getInstance().register(getHost());
        com.bratetia.library.router.impl.fragment.DGFragmentCenter.getInstance().register(getHost());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same five centers in the same order as onCreate.
        com.bratetia.library.router.impl.DGRouterCenter.getInstance().unregister(getHost());
        com.bratetia.library.router.impl.service.DGServiceCenter.getInstance().unregister(getHost());
        com.bratetia.library.router.impl.interceptor.DGInterceptorCenter.getInstance().unregister(getHost());
        com.bratetia.library.router.impl.DGRouterDegradeCenter.getInstance().unregister(getHost());
        com.bratetia.library.router.impl.fragment.DGFragmentCenter.getInstance().unregister(getHost());
        // Called without a host, so it is not limited to "belrerix".
        ClassCache.clear();
    }
}
