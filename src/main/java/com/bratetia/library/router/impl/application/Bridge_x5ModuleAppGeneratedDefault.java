/*
 * Registers the "bridge-x5" host with five singleton centers on create and unregisters it on
 * destroy, matching Bridge_x5ModuleAppGenerated step for step. The one difference is initList,
 * which appends no DGBridgeX5ModuleProvider, so moduleAppList keeps only the base class's entries.
 * Host and priority are identical to the provider-backed class.
 */
package com.bratetia.library.router.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;
import com.bratetia.library.router.cache.ClassCache;

@ComponentGeneratedAnno
@Keep
public final  class Bridge_x5ModuleAppGeneratedDefault extends ModuleApplicationImpl {

    @Override
    public void initList() {
        // Base list setup only; no provider is added.
        super.initList();
    }

    @Override
    public String getHost() {
        // Hyphenated key, the same string the provider-backed class sends to the centers.
        return "bridge-x5";
    }

    @Override
    public int getPriority() {
        return 996;
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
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
        // Clears ClassCache after the five unregister calls; nothing here limits it to
        // "bridge-x5".
        ClassCache.clear();
    }
}
