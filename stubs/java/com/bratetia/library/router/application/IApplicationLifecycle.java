/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): a module provider's lifecycle. */
package com.bratetia.library.router.application;

import android.app.Application;

public interface IApplicationLifecycle {
    void onCreate(Application application);

    void onDestroy();
}
