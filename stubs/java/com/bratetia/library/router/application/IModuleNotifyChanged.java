/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): a provider told after the set of loaded modules changed. */
package com.bratetia.library.router.application;

import android.app.Application;

public interface IModuleNotifyChanged {
    void onModuleChanged(Application app);
}
