/*
 * Gives brief vibration feedback through the application's Vibrator service.
 */
package app.platform.common.util.device;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.common.utils.AppInfo;

/**
 * Short vibration feedback.
 */
public final class VibrateUtil {

    private VibrateUtil() {
    }

    /**
     * Vibrates once for the given milliseconds; does nothing on a device without a vibrator.
     */
    public static void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) AppInfo.get().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // API 26 and later use a one-shot VibrationEffect at default amplitude, which throws
        // IllegalArgumentException for 0 or fewer milliseconds; older versions use the plain
        // duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
