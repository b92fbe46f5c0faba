/*
 * Returns getApplicationContext of the passed Context, so even an Activity argument yields the
 * application-wide context.
 */
package platform.core.app.engine.provider;

import android.content.Context;

/**
 * Base provider of the SDK config: the application context.
 */
public class BaseProvider implements Provider {
    @Override
    public Context provide(Context application) {
        return application.getApplicationContext();
    }
}
