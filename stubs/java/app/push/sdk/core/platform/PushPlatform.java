/* Stand-in for the JPush SDK vendor-channel plugin API (renamed app.push.sdk). Called members only. */
package app.push.sdk.core.platform;

import android.content.Context;
import android.os.Bundle;

public abstract class PushPlatform {
    public abstract void dispatchAction(Context context, int code, Bundle extra);

    public abstract String[] getActionNames();

    public abstract void handleAction(Context context, int code, Bundle extra);

    public abstract boolean isSupportedAction(int code);
}
