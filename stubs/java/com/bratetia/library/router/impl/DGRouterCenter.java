/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): routes of the registered hosts ("host/path" -> target). */
package com.bratetia.library.router.impl;

import android.content.Intent;
import android.net.Uri;

import com.bratetia.library.router.impl.route.RouterBean;
import com.bratetia.library.router.impl.route.RouterTableImpl;

import java.util.HashMap;
import java.util.Map;

public final class DGRouterCenter {

    private static final DGRouterCenter INSTANCE = new DGRouterCenter();
    private final Map<String, Map<String, RouterBean>> hostRoutes = new HashMap<>();

    private DGRouterCenter() {
    }

    public static DGRouterCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        Object table = HostTables.load("com.bratetia.library.router.impl.route", host, "RouterGenerated");
        if (table instanceof RouterTableImpl) {
            hostRoutes.put(host, ((RouterTableImpl) table).getRouterMap());
        }
    }

    public synchronized void unregister(String host) {
        hostRoutes.remove(host);
    }

    public synchronized RouterBean find(String host, String path) {
        Map<String, RouterBean> routes = hostRoutes.get(host);
        if (routes == null || path == null) {
            return null;
        }
        String key = path.startsWith("/") ? path.substring(1) : path;
        return routes.get(key);
    }

    /** The Intent that opens the request's host/path, or null when there is no such route. */
    public Intent createIntent(RouterRequest request) {
        Uri uri = request.uri;
        RouterBean bean = find(uri.getHost(), uri.getPath());
        if (bean == null) {
            return null;
        }
        if (bean.intentFactory != null) {
            return bean.intentFactory.create(request);
        }
        android.content.Context context = request.getContext();
        if (context == null) {
            context = DGRouter.getApplication();
        }
        return new Intent(context, bean.targetClass);
    }
}
