/*
 * Registers the "auth" host with the same five singleton centers as AuthModuleAppGenerated when
 * created, and removes it when destroyed. Unlike that class, initList adds no provider, so
 * moduleAppList holds only what the base class puts in it. Registration and removal both read the
 * key from getHost and visit the centers in the same order.
 */
package com.bratetia.library.router.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;
import com.bratetia.library.router.cache.ClassCache;

@ComponentGeneratedAnno
@Keep
public final  class AuthModuleAppGeneratedDefault extends ModuleApplicationImpl {

    @Override
    public void initList() {
        // Base list setup only; no module provider is appended for this host.
        super.initList();
    }

    @Override
    public String getHost() {
        return "auth";
    }

    @Override
    public int getPriority() {
        // Same value, 0, as the provider-backed "auth" class.
        return 0;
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
        // Clears ClassCache once the host is gone from every center; the call names no host.
        ClassCache.clear();
    }
}
