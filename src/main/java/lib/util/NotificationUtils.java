/*
 * Answers whether the app may post notifications, using the application object from AppInfo as the
 * context.
 */
package lib.util;

import androidx.core.app.NotificationManagerCompat;

import app.common.utils.AppInfo;

/**
 * Whether the user lets the app post notifications.
 */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(AppInfo.get()).areNotificationsEnabled();
    }
}
