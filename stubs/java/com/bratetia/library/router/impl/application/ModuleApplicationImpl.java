/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): base of a module's *ModuleAppGenerated class: its providers, created and started in onCreate. */
package com.bratetia.library.router.impl.application;

import android.app.Application;

import com.bratetia.library.router.application.IApplicationLifecycle;

import java.util.ArrayList;
import java.util.List;

public abstract class ModuleApplicationImpl implements IApplicationLifecycle {

    protected List<IApplicationLifecycle> moduleAppList;

    public abstract String getHost();

    public int getPriority() {
        return 0;
    }

    public void initList() {
        moduleAppList = new ArrayList<>();
    }

    public List<IApplicationLifecycle> getModuleAppList() {
        return moduleAppList;
    }

    @Override
    public void onCreate(Application application) {
        if (moduleAppList == null) {
            initList();
        }
        for (IApplicationLifecycle lifecycle : moduleAppList) {
            lifecycle.onCreate(application);
        }
    }

    @Override
    public void onDestroy() {
        if (moduleAppList != null) {
            for (IApplicationLifecycle lifecycle : moduleAppList) {
                lifecycle.onDestroy();
            }
        }
    }
}
