/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): one route: an activity class, or a function that builds the Intent from the request. */
package com.bratetia.library.router.impl.route;

import android.app.Activity;
import android.content.Intent;

import com.bratetia.library.router.impl.RouterRequest;

public final class RouterBean {

    public interface IntentFactory {
        Intent create(RouterRequest request);
    }

    public final Class<? extends Activity> targetClass;
    public final IntentFactory intentFactory;

    private RouterBean(Class<? extends Activity> targetClass, IntentFactory intentFactory) {
        this.targetClass = targetClass;
        this.intentFactory = intentFactory;
    }

    public static RouterBean activity(Class<? extends Activity> targetClass) {
        return new RouterBean(targetClass, null);
    }

    public static RouterBean intent(IntentFactory factory) {
        return new RouterBean(null, factory);
    }
}
