/*
 * Builds two strings from the runtime: device details from android.os.Build, and the logger's
 * caller taken from a fresh stack trace. getInfo returns the same summary as getDeviceSummary.
 */
package app.util;

import android.os.Build;

/**
 * The device and caller details that LogUtil appends to its lines.
 */
public class DeviceInfo {

    /**
     * Model, Android version and API level, e.g. "[Pixel 7 Android 14 API 34]".
     */
    public String getDeviceSummary() {
        return "[" + Build.MODEL + " Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT + "]";
    }

    public String getInfo() {
        return getDeviceSummary();
    }

    /**
     * Class, method and line of the code that called the logger, e.g. "ConferenceManager.join(12)".
     */
    public String getCallerInfo() {
        // The first frames belong to DeviceInfo and LogUtil themselves and are skipped, and the
        // first frame from any other class is reported. A class without a package keeps its whole
        // name, since lastIndexOf gives -1 and adding 1 gives 0.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            String className = element.getClassName();
            if (!className.equals(DeviceInfo.class.getName()) && !className.equals(LogUtil.class.getName())) {
                String simpleName = className.substring(className.lastIndexOf('.') + 1);
                return simpleName + "." + element.getMethodName() + "(" + element.getLineNumber() + ")";
            }
        }
        // Empty when every frame belongs to these two classes.
        return "";
    }
}
