/*
 * Reports an activity as gone when it is null or finishing, or, from API 17 on, already destroyed.
 */
package com.drabelio.zeta.android;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {

    public static boolean isActivityGone(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
}
