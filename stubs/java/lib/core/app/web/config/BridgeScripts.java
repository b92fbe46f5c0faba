/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): BridgeScripts, the bridge scripts the app ships in its assets. */
package lib.core.app.web.config;

public final class BridgeScripts {

    /**
     * Injected in this order: the runtime, the API, then the dgBridge object.
     */
    public static final String[] PATHS = {
            "bratetia/bridge/dg_bridge_runtime.js",
            "bratetia/bridge/dg_bridge_api.js",
            "bratetia/bridge/dg_bridge.js"
    };

    private BridgeScripts() {
    }
}
