/*
 * Like BaseProvider, resolves any given Context to its application context via
 * getApplicationContext.
 */
package platform.core.app.engine.provider;

import android.content.Context;

/**
 * Common provider of the SDK config: the application context.
 */
public class CommonProvider implements Provider {
    @Override
    public Context provide(Context application) {
        return application.getApplicationContext();
    }
}
