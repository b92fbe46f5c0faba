// Thin adapter for the obfuscated notification helper of a utility library the code names
// j.d.c.q.d.v (areNotificationsEnabled): hands on to androidx NotificationManagerCompat.
package j.d.c.q.d;

import androidx.core.app.NotificationManagerCompat;

import app.common.utils.AppInfo;

public final class v {
    private v() {
    }

    /** areNotificationsEnabled() */
    public static boolean a() {
        return NotificationManagerCompat.from(AppInfo.get()).areNotificationsEnabled();
    }
}
