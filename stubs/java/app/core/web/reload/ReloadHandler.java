/* Stand-in for the X5 flavour of the web container library the app bundles under renamed packages: ReloadHandler, members the X5 parent layout calls. */
package app.core.web.reload;

import android.app.Activity;

import com.bratetia.module.x5bridge.X5WebViewParentLayout;

/**
 * Handles reloading of the page held by an X5 parent layout; attached when the layout gets it.
 */
public interface ReloadHandler {

    void attach(X5WebViewParentLayout parentLayout, Activity activity);
}
