/*
 * Holds the SDK's log settings as public static fields that the setters simply assign, and writes
 * lines to logcat through android.util.Log under globalTag or a caller's tag. log forwards to
 * debug. print masks and clamps its priority and checks logSwitch before writing.
 */
package app.support;

import android.util.Log;

/**
 * The identity SDK's log: one global tag, lines go to logcat.
 */
public final class AppLog {

    public static String globalTag = "WiiAuth";

    // The SDK's log settings (AuthUtils.initialize sets them); lines go to logcat while logSwitch is on.
    public static boolean logSwitch = true;
    public static boolean consoleSwitch = true;
    public static boolean tagBlank;
    public static boolean logHeadSwitch;
    public static boolean fileSwitch;
    public static boolean borderSwitch;
    public static boolean singleTagSwitch;
    public static String logDir;
    public static String defaultDir;
    public static String filePrefix = "util";
    public static int consoleFilter = 2;
    public static int fileFilter = 2;
    public static int stackDeep = 1;

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static void setConsoleSwitch(boolean on) {
        consoleSwitch = on;
    }

    public static void setTagBlank(boolean blank) {
        tagBlank = blank;
    }

    public static void setLogHeadSwitch(boolean on) {
        logHeadSwitch = on;
    }

    public static void setFileSwitch(boolean on) {
        fileSwitch = on;
    }

    /**
     * Assigns the same fileSwitch field as setFileSwitch.
     */
    public static void setLogFileMode(boolean on) {
        fileSwitch = on;
    }

    public static void setBorderSwitch(boolean on) {
        borderSwitch = on;
    }

    public static void setSingleTagSwitch(boolean on) {
        singleTagSwitch = on;
    }

    /**
     * Whitespace-only text counts as blank, e.g. "  " is blank; print uses this to choose its tag.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static void log(String msg) {
        debug(msg);
    }

    /** priority is android.util.Log's level, optionally or-ed with 0x20 (a JSON line). */
    public static void print(int priority, String tag, String msg) {
        if (logSwitch) {
            // priority & 0x0f drops the 0x20 flag, and the result is clamped to
            // Log.VERBOSE..Log.ASSERT (2..7). For example, 0x23 gives 3 (DEBUG) and 0 gives 2. A
            // blank tag falls back to the literal "WiiAuth", not to globalTag, so changing
            // globalTag does not change it.
            Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, priority & 0x0f)), isBlank(tag) ? "WiiAuth" : tag, String.valueOf(msg));
        }
    }

    private AppLog() {
    }

    public static void info(String msg) {
        // String.valueOf makes a null message print as "null" rather than being passed to Log as
        // null.
        Log.i(globalTag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(globalTag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(globalTag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
