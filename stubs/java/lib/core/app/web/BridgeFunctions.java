/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): BridgeFunctions, joined to the bridge's function registry; members X5BridgeWebView calls. */
package lib.core.app.web;

import com.tencent.smtt.bridge.core.invoke.JSFunctionRegistry;

import java.util.Collections;
import java.util.Set;

import app.res.UserAgent;

/**
 * The names of the bridge functions registered for the app's pages (the registry of the pages with
 * the app's user agent as host); empty before any page has registered them.
 */
public final class BridgeFunctions {

    private BridgeFunctions() {
    }

    public static Set<String> getSupportedFunctions() {
        JSFunctionRegistry registry = JSFunctionRegistry.getInstanceByHost(UserAgent.INSTANCE.getUserAgent());
        return registry == null ? Collections.<String>emptySet() : registry.getFunctionNames(null);
    }
}
