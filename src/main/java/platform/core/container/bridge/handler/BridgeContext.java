/*
 * Exposes only the Android Context of the calling page.
 */
package platform.core.container.bridge.handler;

import android.content.Context;

/**
 * The page a bridge call comes from.
 */
public interface BridgeContext {
    Context getContext();
}
