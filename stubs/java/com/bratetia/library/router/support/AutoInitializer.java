/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): a service
 * that is given the application context by its module (init). */
package com.bratetia.library.router.support;

import android.content.Context;

public interface AutoInitializer {
    void init(Context context);
}
