/*
 * Calls DGRouter.init with the Application stored in AppContextHolder, skipping the call when none
 * has been stored yet, so the router is left untouched in that case.
 */
package platform.core.app.engine.route;

import com.bratetia.library.router.impl.DGRouter;

import platform.core.library.startup.AppContextHolder;

/**
 * Makes sure the router knows the Application (ModuleManager normally did it already).
 */
public final class RouteInitializer {

    private RouteInitializer() {
    }

    public static void init() {
        if (AppContextHolder.getInstance().getApplication() != null) {
            DGRouter.init(AppContextHolder.getInstance().getApplication());
        }
    }
}
