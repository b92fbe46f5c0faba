/*
 * Writes messages at debug, info, warn and error levels under one tag. Every public method funnels
 * into print, and only the priority differs between them. print builds the text with format, then
 * appends a stack trace when the message or any argument is a Throwable.
 */
package app.module.common.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's one log helper (imported under many package names; they all point here).
 * Every level takes a message and optional format arguments; a Throwable among the
 * arguments is logged with its stack trace.
 */
public final class Logger2 {

    public static final String TAG = "DGApp";

    private Logger2() {
    }

    /**
     * Uses String.format only when the text has a percent sign and the arguments fit; otherwise
     * each argument is appended after a space. So format("id", 5) gives "id 5", and format("%d
     * items", 3) gives "3 items".
     */
    static String format(Object msg, Object... args) {
        // A null message becomes the text "null".
        String text = String.valueOf(msg);
        if (args == null || args.length == 0) {
            return text;
        }
        if (text.contains("%")) {
            try {
                // A mismatched pattern, such as "%d" with a string argument, throws an
                // IllegalFormatException and falls back to joining.
                return String.format(text, args);
            } catch (IllegalFormatException ignored) {
                // falls through to plain joining
            }
        }
        StringBuilder sb = new StringBuilder(text);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    private static Throwable throwableOf(Object msg, Object... args) {
        // The message itself takes precedence; otherwise the first Throwable among the arguments
        // is used and later ones are ignored.
        if (msg instanceof Throwable) {
            return (Throwable) msg;
        }
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    return (Throwable) arg;
                }
            }
        }
        return null;
    }

    private static void print(int priority, Object msg, Object... args) {
        String text = format(msg, args);
        Throwable tr = throwableOf(msg, args);
        if (tr != null) {
            // The trace follows the formatted text, which may already include the throwable's
            // toString when it was passed as an argument.
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, TAG, text);
    }

    /**
     * log, logf, logFormat and debug are the same debug-level call.
     */
    public static void log(Object msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void logf(Object msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void logFormat(Object msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void debug(Object msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void info(Object msg, Object... args) {
        print(Log.INFO, msg, args);
    }

    public static void infof(Object msg, Object... args) {
        print(Log.INFO, msg, args);
    }

    public static void warn(Object msg, Object... args) {
        print(Log.WARN, msg, args);
    }

    /**
     * error, errorFormat, logError and e are the same error-level call.
     */
    public static void error(Object msg, Object... args) {
        print(Log.ERROR, msg, args);
    }

    public static void errorFormat(Object msg, Object... args) {
        print(Log.ERROR, msg, args);
    }

    public static void logError(Object msg, Object... args) {
        print(Log.ERROR, msg, args);
    }

    public static void e(Object msg, Object... args) {
        print(Log.ERROR, msg, args);
    }
}
