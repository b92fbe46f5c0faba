/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): base of a host's interceptor table: its global interceptors with their priorities. */
package com.bratetia.library.router.impl.interceptor;

import com.bratetia.library.router.impl.RouterInterceptor;

import java.util.ArrayList;
import java.util.List;

public abstract class InterceptorTableImpl {

    public static final class InterceptorBean {
        public final int priority;
        public final RouterInterceptor interceptor;

        public InterceptorBean(int priority, RouterInterceptor interceptor) {
            this.priority = priority;
            this.interceptor = interceptor;
        }
    }

    protected final List<InterceptorBean> globalInterceptorList = new ArrayList<>();

    public abstract String getHost();

    public void initList() {
    }

    public List<InterceptorBean> getGlobalInterceptorList() {
        if (globalInterceptorList.isEmpty()) {
            initList();
        }
        return globalInterceptorList;
    }
}
