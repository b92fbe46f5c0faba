/*
 * Gates every logging call on one process-wide static flag: each method forwards to the
 * android.util.Log method of the same name and returns its result only while the flag is set.
 * Otherwise nothing is written and the method returns 0, or "" for getStackTraceString, so callers
 * can log freely before startLog() or after stopLog().
 */
package telravia.common;

public class Log {
    /**
     * Off until startLog() is called. TupTelraViaManager.loadLib turns it on for the whole
     * process.
     */
    private static boolean StartLog = false;

    /**
     * Sets the flag that every forwarding method below checks; calls made earlier are dropped, not
     * queued.
     */
    public static void startLog() {
        StartLog = true;
    }

    /**
     * After this call every method returns its off value at once until startLog() runs again.
     */
    public static void stopLog() { StartLog = false; }

    /**
     * Returns the value from android.util.Log only when logging is on; a return of 0 can also mean
     * the flag is off.
     */
    public static int d(String tag, String msg) {
        if (StartLog) {
            return android.util.Log.d(tag, msg);
        } else {
            return 0;
        }
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (StartLog) {
            return android.util.Log.d(tag, msg, tr);
        } else {
            return 0;
        }
    }

    public static int e(String tag, String msg) {
        if (StartLog) {
            return android.util.Log.e(tag, msg);
        } else {
            return 0;
        }
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (StartLog) {
            return android.util.Log.e(tag, msg, tr);
        } else {
            return 0;
        }
    }

    /**
     * With logging off this returns "" rather than the real trace, so callers must not depend on
     * the text.
     */
    public static String getStackTraceString(Throwable tr) {
        if (StartLog) {
            return android.util.Log.getStackTraceString(tr);
        } else {
            return "";
        }
    }

    public static int i(String tag, String msg) {
        if (StartLog) {
            return android.util.Log.i(tag, msg);
        } else {
            return 0;
        }
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (StartLog) {
            return android.util.Log.i(tag, msg, tr);
        } else {
            return 0;
        }
    }

    /**
     * The priority is passed unchanged to android.util.Log.println and is not checked here.
     */
    public static int println(int priority, String tag, String msg) {
        if (StartLog) {
            return android.util.Log.println(priority, tag, msg);
        } else {
            return 0;
        }
    }

    public static int v(String tag, String msg) {
        if (StartLog) {
            return android.util.Log.v(tag, msg);
        } else {
            return 0;
        }
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (StartLog) {
            return android.util.Log.v(tag, msg, tr);
        } else {
            return 0;
        }
    }

    public static int w(String tag, String msg) {
        if (StartLog) {
            return android.util.Log.w(tag, msg);
        } else {
            return 0;
        }
    }

    public static int w(String tag,String msg, Throwable tr) {
        if (StartLog) {
            return android.util.Log.w(tag, msg, tr);
        } else {
            return 0;
        }
    }

    public static int w(String tag, Throwable tr) {
        if (StartLog) {
            return android.util.Log.w(tag, tr);
        } else {
            return 0;
        }
    }

    /**
     * wtf is forwarded like every other level, so while the flag is off even these calls are
     * dropped.
     */
    public static int wtf(String tag, String msg) {
        if (StartLog) {
            return android.util.Log.wtf(tag, msg);
        } else {
            return 0;
        }
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        if (StartLog) {
            return android.util.Log.wtf(tag,msg,tr);
        } else {
            return 0;
        }
    }

    public static int wtf(String tag, Throwable tr) {
        if (StartLog) {
            return android.util.Log.wtf(tag,tr);
        } else {
            return 0;
        }
    }
}
