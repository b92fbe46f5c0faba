/*
 * Holds one string resource id used by the bridge pages, so callers need not reach into R.
 */
package app.core.module.bridge;

import com.bratetia.yst.R;

/**
 * Strings of the bridge pages (R.string of the app).
 */
public final class BridgeResources {
    public static final int unauthorizedMessage = R.string.bridge_unauthorized_message;

    private BridgeResources() {
    }
}
