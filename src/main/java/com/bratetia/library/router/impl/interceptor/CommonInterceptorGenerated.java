/*
 * Interceptor table for the "common" host. After the base initList, two global interceptors are
 * appended, each wrapped in an InterceptorBean with a number.
 */
package com.bratetia.library.router.impl.interceptor;

import androidx.annotation.Keep;

import com.bratetia.library.router.annotation.support.ComponentGeneratedAnno;

/**
 * Global interceptors of the "common" host, from the @GlobalInterceptorAnno annotations of its module.
 */
@ComponentGeneratedAnno
@Keep
public final class CommonInterceptorGenerated extends InterceptorTableImpl {

    @Override
    public String getHost() {
        return "common";
    }

    @Override
    public void initList() {
        super.initList();
        // Appended first, so the list holds 1000 before 999; the bridge host's entry carries 998.
        globalInterceptorList.add(new InterceptorBean(1000, new com.bratetia.module.common.Interceptor.RouterSchemeInterceptor()));
        globalInterceptorList.add(new InterceptorBean(999, new com.bratetia.module.common.Interceptor.RouterScanInterceptor()));
    }
}
