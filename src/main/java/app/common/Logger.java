/*
 * Keeps several call styles working over one backend: every static method forwards its message and
 * arguments unchanged to Logger2 at a fixed level.
 */
package app.common;

import app.module.common.log.Logger2;

/**
 * The app's second log helper name (imported under several package names; they all point here):
 * hands every level on to {@link Logger2}.
 */
public final class Logger {

    /**
     * All methods are static, so this instance only serves callers that go through getLogger, and
     * calls made through it reach the same statics.
     */
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getLogger() {
        return INSTANCE;
    }

    public static void log(Object msg, Object... args) {
        Logger2.log(msg, args);
    }

    /**
     * Short and long names share a level: d and debug go to debug, e, error and logE go to error,
     * and log goes to Logger2.log.
     */
    public static void d(Object msg, Object... args) {
        Logger2.debug(msg, args);
    }

    public static void debug(Object msg, Object... args) {
        Logger2.debug(msg, args);
    }

    public static void info(Object msg, Object... args) {
        Logger2.info(msg, args);
    }

    public static void warn(Object msg, Object... args) {
        Logger2.warn(msg, args);
    }

    public static void e(Object msg, Object... args) {
        Logger2.error(msg, args);
    }

    public static void error(Object msg, Object... args) {
        Logger2.error(msg, args);
    }

    public static void logE(Object msg, Object... args) {
        Logger2.error(msg, args);
    }
}
