/*
 * Takes a Context and returns the Context an SDK should use.
 */
package platform.core.app.engine.provider;

import android.content.Context;

/**
 * Hands the SDKs the context they run with.
 */
public interface Provider {
    Context provide(Context application);
}
