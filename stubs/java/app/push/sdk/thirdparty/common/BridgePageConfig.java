/* Stand-in for the JPush SDK vendor-channel plugin API (renamed app.push.sdk). Called members only. */
package app.push.sdk.thirdparty.common;

import android.content.Context;

public final class BridgePageConfig {
    private static volatile boolean prepared;

    private BridgePageConfig() {
    }

    /** Makes the SDK's channel ready before a token is reported. */
    public static void prepare(Context context) {
        prepared = true;
    }
}
