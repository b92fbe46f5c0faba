/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): the loaded modules by host; tells IModuleNotifyChanged providers after each change. */
package com.bratetia.library.router.impl.application;

import android.app.Application;

import com.bratetia.library.router.application.IApplicationLifecycle;
import com.bratetia.library.router.application.IModuleNotifyChanged;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DGModuleManager {

    private static final DGModuleManager INSTANCE = new DGModuleManager();
    private final Map<String, ModuleApplicationImpl> modules = new LinkedHashMap<>();
    private Application application;

    private DGModuleManager() {
    }

    public static DGModuleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** Creates the module (its providers run onCreate) unless its host is loaded already. */
    public void register(ModuleApplicationImpl module) {
        synchronized (this) {
            if (modules.containsKey(module.getHost())) {
                return;
            }
            modules.put(module.getHost(), module);
        }
        module.onCreate(application);
        notifyModuleChanged();
    }

    public void unregister(String host) {
        ModuleApplicationImpl module;
        synchronized (this) {
            module = modules.remove(host);
        }
        if (module != null) {
            module.onDestroy();
            notifyModuleChanged();
        }
    }

    public synchronized boolean isRegistered(String host) {
        return modules.containsKey(host);
    }

    private void notifyModuleChanged() {
        List<ModuleApplicationImpl> loaded;
        synchronized (this) {
            loaded = new ArrayList<>(modules.values());
        }
        for (ModuleApplicationImpl module : loaded) {
            List<IApplicationLifecycle> list = module.getModuleAppList();
            if (list == null) {
                continue;
            }
            for (IApplicationLifecycle lifecycle : list) {
                if (lifecycle instanceof IModuleNotifyChanged) {
                    ((IModuleNotifyChanged) lifecycle).onModuleChanged(application);
                }
            }
        }
    }
}
