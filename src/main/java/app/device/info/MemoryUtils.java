/*
 * Reads memory figures: the process PSS comes from Debug, and device totals come from
 * ActivityManager. Each device call fills a fresh MemoryInfo snapshot.
 */
package app.device.info;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import app.common.utils.AppInfo;

/**
 * Memory figures of the process and the device.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * The process's proportional set size in KB.
     */
    public static long getProcessPss() {
        return Debug.getPss();
    }

    /**
     * The device's available memory in bytes.
     */
    public static long getAvailableMemory() {
        return memoryInfo().availMem;
    }

    /**
     * The device's total memory in bytes.
     */
    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    /**
     * A new MemoryInfo on every call; when the activity service is unavailable it stays unfilled,
     * so available and total memory read 0.
     */
    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) AppInfo.get().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }
}
