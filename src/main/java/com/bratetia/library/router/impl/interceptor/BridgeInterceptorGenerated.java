/*
 * Interceptor table for the "bridge" host. initList lets the base prepare globalInterceptorList
 * and then appends one global interceptor wrapped with a number.
 */
package com.bratetia.library.router.impl.interceptor;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Global interceptors of the "bridge" host, from the @GlobalInterceptorAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class BridgeInterceptorGenerated extends InterceptorTableImpl {

    @Override
    public String getHost() {
        return "bridge";
    }

    @Override
    public void initList() {
        super.initList();
        // 998 is stored in the bean next to a new interceptor instance; the common host's entries
        // carry 1000 and 999.
        globalInterceptorList.add(new InterceptorBean(998, new com.bratetia.module.bridge.interceptor.RouterHomePageInterceptor()));
    }
}
