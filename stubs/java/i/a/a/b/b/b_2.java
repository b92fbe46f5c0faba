/*
 * Stand-in for the JPush SDK (obfuscated as i.a.a): core settings and the registration id.
 * The settings are kept only (no server is contacted); the registration id is made once per
 * install and kept in the app's preferences. Called members only.
 */
package i.a.a.b.b;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class b_2 {
    static boolean debug;
    static a_2 config;
    static Application application;

    private b_2() {
    }

    /** Debug mode on/off. */
    public static void c(Context context, boolean debug) {
        b_2.debug = debug;
    }

    /** Push service settings. */
    public static void a(Context context, a_2 config) {
        b_2.config = config;
    }

    /** The application the SDK works for. */
    public static void b(Context context, Application application) {
        b_2.application = application;
    }

    /** The registration id of this install. */
    public static String d(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            // The id is made locally from the first 19 hex characters of a random UUID, where
            // JPush gets it from its server after registering.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }
}
