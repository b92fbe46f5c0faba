/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): global interceptors of the registered hosts, highest priority first. */
package com.bratetia.library.router.impl.interceptor;

import com.bratetia.library.router.impl.HostTables;
import com.bratetia.library.router.impl.RouterInterceptor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DGInterceptorCenter {

    private static final DGInterceptorCenter INSTANCE = new DGInterceptorCenter();
    private final Map<String, List<InterceptorTableImpl.InterceptorBean>> hostInterceptors = new LinkedHashMap<>();

    private DGInterceptorCenter() {
    }

    public static DGInterceptorCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        Object table = HostTables.load("com.bratetia.library.router.impl.interceptor", host, "InterceptorGenerated");
        if (table instanceof InterceptorTableImpl) {
            hostInterceptors.put(host, ((InterceptorTableImpl) table).getGlobalInterceptorList());
        }
    }

    public synchronized void unregister(String host) {
        hostInterceptors.remove(host);
    }

    public synchronized List<RouterInterceptor> getGlobalInterceptors() {
        List<InterceptorTableImpl.InterceptorBean> all = new ArrayList<>();
        for (List<InterceptorTableImpl.InterceptorBean> list : hostInterceptors.values()) {
            all.addAll(list);
        }
        all.sort((a, b) -> Integer.compare(b.priority, a.priority));
        List<RouterInterceptor> result = new ArrayList<>();
        for (InterceptorTableImpl.InterceptorBean bean : all) {
            result.add(bean.interceptor);
        }
        return result;
    }
}
