/*
 * Connects the "auth" host to the router. initList appends one DGAuthModuleProvider to the
 * inherited moduleAppList. onCreate registers the host with five singleton centers, and onDestroy
 * unregisters it from the same five in the same order. Every call takes its key from getHost, so
 * changing that string moves registration and removal together.
 */
package com.bratetia.library.router.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;
import com.bratetia.library.router.cache.ClassCache;

@ComponentGeneratedAnno
@Keep
public final  class AuthModuleAppGenerated extends ModuleApplicationImpl {

    @Override
    public void initList() {
        super.initList();
        // Appended after super.initList, so it follows anything the base class has already put in
        // the list.
        moduleAppList.add(new com.bratetia.module.auth.DGAuthModuleProvider());
    }

    @Override
    public String getHost() {
        return "auth";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // Runs only after super.onCreate has returned, so base setup finishes before any center
        // knows the host.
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
        // Runs after all five removals. It takes no host argument, so what it clears is not
        // limited to "auth".
        ClassCache.clear();
    }
}
