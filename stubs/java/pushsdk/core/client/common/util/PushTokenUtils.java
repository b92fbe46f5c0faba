/* Stand-in for the JPush SDK (renamed pushsdk.core.client): the push token is the registration id. */
package pushsdk.core.client.common.util;

import android.content.Context;

import i.a.a.b.b.b_2;

public final class PushTokenUtils {
    private PushTokenUtils() {
    }

    public static String getToken(Context context) {
        return b_2.d(context);
    }
}
