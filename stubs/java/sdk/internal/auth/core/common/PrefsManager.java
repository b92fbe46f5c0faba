/*
 * Stand-in for the identity SDK's preference store: one SharedPreferences file of the SDK
 * ("wiiauth_prefs") in the context the SDK was initialised with (AuthUtils.initialize).
 */
package sdk.internal.auth.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import jalvotra.internal.http.core.util.AuthUtils;

public class PrefsManager {

    private static PrefsManager instance;

    public final SharedPreferences prefs;

    private PrefsManager(Context context) {
        prefs = context.getSharedPreferences("wiiauth_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager(AuthUtils.requireContext());
        }
        return instance;
    }
}
